/*
 * Lists FuturesModel rows or, when there are none, a single EmptyViewHolder row whose loading and
 * selection flags come from this adapter. For signed-in rows it compares each close price with the
 * value cached in MmkvCache under a key built from name and position; when the price has changed,
 * it stores the new value and briefly flashes a red or green background, chosen by the sign of
 * updown. bindExtraFields then picks what the up/down column and the third column show, using the
 * type string and the bits of labelShowMode, which loadLabelShowMode reads from MmkvCache. Callers
 * supply data through setFutures and setLoading and must notify the adapter themselves. Taps check
 * CommonUtil.isUserLogin and either show a login dialog or go to the click listener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.model.FuturesModel;
import com.milevik.qixinginfo.search.viewholder.EmptyViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LongBitUtils;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.List;

public class Futures03Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FuturesModel> futures;
    private Futures03ClickListener clickListener;
    /**
     * Stays 0, with no label bits set, until loadLabelShowMode is called.
     */
    private long labelShowMode = 0;
    /**
     * "-1" marks the empty row as having no custom selection, and "2" makes the third column show
     * yclose.
     */
    private String type;
    /**
     * Read only when the empty row is bound, so that row can show a loading state instead of the
     * empty state.
     */
    private boolean loading = false;

    private Context mContext;
    public Futures03Adapter(Context context, String type) {
        this.mContext = context;
        this.type = type;
    }


    /**
     * Stores the reference without notifying; a notify call must follow for the list to redraw.
     */
    public void setFutures(List<FuturesModel> futures) {
        this.futures = futures;
    }

    private int getFutureCount() {
        return futures == null ? 0 : futures.size();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public int getItemCount() {
        int count = getFutureCount();
        //无数据时显示一个空状态条目
        return count == 0 ? 1 : count;
    }

    private class Futures03ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView closeView;
        private TextView updownView;
        private TextView yCloseView;
        private LinearLayout bgLayout;   //每条item的背景

        public Futures03ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_future_name);
            closeView = view.findViewById(R.id.tv_future_close);
            updownView = view.findViewById(R.id.tv_future_updown);
            yCloseView = view.findViewById(R.id.tv_future_yclose);
            bgLayout = view.findViewById(R.id.lin_bg_all);
        }
    }

    public interface Futures03ClickListener {
        void onItemClick(View v, FuturesModel item, int position);
    }

    public void setClickListener(Futures03ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //无数据状态显示
        if (viewType == 0) {
            // The empty row uses EmptyViewHolder's own layout and gets null as its second
            // constructor argument.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(EmptyViewHolder.getLayoutId(), viewGroup, false);
            EmptyViewHolder holder = new EmptyViewHolder(view, null);
            return holder;
        }
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_futures_item02, viewGroup, false);
        Futures03ViewHolder holder = new Futures03ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        int futureCount = getFutureCount();
        // Type 0 occurs only when there is no data, so the lone placeholder row never reaches
        // futures.get; with data, every row is type 1.
        if (futureCount == 0) return 0;
        return 1;
    }

    public void loadLabelShowMode() {
        // With nothing stored under "futures_label_show", the default 0L leaves every label bit
        // clear.
        labelShowMode = MmkvCache.getInstance().getLong("futures_label_show", 0L);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch goes by holder class, which matches the type chosen in getItemViewType.
        if (viewHolder instanceof EmptyViewHolder) {
            EmptyViewHolder holder = (EmptyViewHolder) viewHolder;
            holder.setLoading(loading);
            holder.setNoCustomSelection("-1".equals(type));
            // The flags are set before bind, so bind sees the current loading and type state.
            holder.bind(position, null);
        } else {
            Futures03ViewHolder holder = (Futures03ViewHolder) viewHolder;
            FuturesModel futureItem = futures.get(position);
            holder.nameView.setText(futureItem.getName());
            //判断是否未登录状态
            if ("1".equals(futureItem.getNeed_login())) {
                //当前状态为未登录
                holder.closeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                holder.updownView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                holder.closeView.setText(Html.fromHtml("*** <font color='#000CFF'>查看</font>"));
                holder.updownView.setText(Html.fromHtml("*** <font color='#000CFF'>查看</font>"));
            } else {
                //已登录状态
                holder.closeView.setText(futureItem.getClose());

                //跟缓存中的数据进行对比
                String closeValue = MmkvCache.getInstance().getString("d_" + futureItem.getName() + position, "");
                // Null or non-numeric updown parses as 0.0 and takes the grey branch, which
                // neither reads nor updates the cache.
                double upDownValue = CommonUtil.parseDoubleOrDefault(futureItem.getUpdown(), 0.0);
                if (upDownValue > 0) {
                    // The row flashes when the close differs from the cached one, including the
                    // first time, when the default "" comes back; the key is "d_" + name +
                    // position, so name "X" at position 3 uses "d_X3".
                    if (!futureItem.getClose().equals(closeValue)){
                        //存数据
                        MmkvCache.getInstance().put("d_" + futureItem.getName() + position, futureItem.getClose());

                        holder.bgLayout.setBackground(mContext.getResources().getDrawable(R.drawable.juxing_jianbian_red));
                        // The no-argument Handler posts to the looper of the binding thread, and
                        // after 1000 ms it sets the background back to juxing_jianbian_white.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.bgLayout.setBackgroundResource(R.drawable.juxing_jianbian_white);
                            }
                        }, 1000);
                    }
                    holder.closeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                    holder.updownView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                } else if (upDownValue == 0) {
                    holder.closeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                    holder.updownView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
                    // The neutral case sets the white background at once, replacing any flash
                    // background that a reused holder still shows.
                    holder.bgLayout.setBackground(mContext.getResources().getDrawable(R.drawable.juxing_jianbian_white));
                } else {
                    // Same store-and-flash as the positive case, but with the green drawable.
                    if (!futureItem.getClose().equals(closeValue)){
                        //存数据
                        MmkvCache.getInstance().put("d_" + futureItem.getName() + position, futureItem.getClose());

                        holder.bgLayout.setBackground(mContext.getResources().getDrawable(R.drawable.juxing_jianbian_green));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.bgLayout.setBackground(mContext.getResources().getDrawable(R.drawable.juxing_jianbian_white));
                            }
                        }, 1000);
                    }
                    holder.closeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                    holder.updownView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                }
            }
            // This runs for signed-in and signed-out rows alike. It sets the text of yCloseView
            // in both cases and of updownView only for signed-in rows, after the branch above.
            bindExtraFields(holder, futureItem);
            // This uses the global CommonUtil.isUserLogin rather than the row's need_login, so
            // whether the dialog appears depends on login state, not on what the row shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtil.isUserLogin()) {
                        AlertDialog2 dialog = new AlertDialog2(mContext);
                        // Confirming starts the login flow; the cancel handler adds no action of
                        // its own.
                        dialog.buildView()
                                .setTitle("登录提示")
                                .setMessage("详情页需要登录才能免费查看")
                                .setPositiveButton("去登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonUtil.startLoginByType(mContext);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                    } else {
                        if (clickListener != null) {
                            clickListener.onItemClick(v, futureItem, holder.getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    //根据标签显示模式填充涨跌列和第三列
    private void bindExtraFields(Futures03ViewHolder viewHolder, FuturesModel model) {
        if ("1".equals(model.getNeed_login())) {
            //未登录时保留已设置的遮挡文字
        } else if (LongBitUtils.bitsOverlap(labelShowMode, 0x100)) {
            // When bitsOverlap reports that labelShowMode shares bit 0x100, price_limit replaces
            // updown, with "%" added only if the trimmed text is non-empty, so "5" shows as "5%".
            String priceLimit = StringUtils.trimOrEmpty(model.getPrice_limit());
            if (!TextUtils.isEmpty(priceLimit)) priceLimit += "%";
            viewHolder.updownView.setText(priceLimit);
        } else {
            viewHolder.updownView.setText(model.getUpdown());
        }

        // Type "2" always shows yclose; other types show open_interest when labelShowMode overlaps
        // bit 0x01, and mvl otherwise.
        if ("2".equals(type)) {
            viewHolder.yCloseView.setText(model.getYclose());
        } else {
            if (LongBitUtils.bitsOverlap(labelShowMode, 0x01)) {
                viewHolder.yCloseView.setText(model.getOpen_interest());
            } else {
                viewHolder.yCloseView.setText(model.getMvl());
            }
        }
    }
}
