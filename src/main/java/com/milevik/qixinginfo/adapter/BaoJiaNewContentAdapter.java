/*
 * Lists new offer rows built from NewOfferVo items, showing a name, a price, a rise or fall amount
 * and a time. onCreateViewHolder inflates the row, and onBindViewHolder fills it, hides the split
 * line, sets small vertical margins and hooks taps to the NewContentClickListener. A main-looper
 * Handler owned by the adapter runs a delayed step three seconds after each bind. That step logs a
 * timestamp and turns on marquee ellipsizing for the four text views.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.NewOfferVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.Date;
import java.util.List;

public class BaoJiaNewContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewOfferVo> items;
    private Context mContext;
    private NewContentClickListener clickListener;
    /**
     * Tied to the main looper, so delayed runnables touch views on the UI thread whichever thread
     * posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNewContentHolder(parent, viewType);
    }


    public BaoJiaNewContentAdapter(Context context, List<NewOfferVo> items) {
        this.mContext = context;
        this.items = items;
    }

    public void setClickListener(NewContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    //布局初始化
    public NewContentHolder createNewContentHolder(ViewGroup viewGroup, int viewType) {
        NewContentHolder holder = null;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_new_business_content, viewGroup, false);
        holder = new NewContentHolder(view);
        return holder;
    }

    //数据联动
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NewContentHolder newHolder = (NewContentHolder) holder;
        NewOfferVo item = items.get(position);
        //设置名称
        newHolder.titleView.setText(item.getKindName());

        //设置价格
        if (!item.getProductId().equals("0") && (item.getIsExpire() == 1 || item.getIsExpire() == 3)) {
            newHolder.priceView.setText("**" + item.getUnit());
        } else {
            newHolder.priceView.setText(item.getPrice() + item.getUnit());
        }
        // A price containing "**" becomes an HTML 查看 label followed by the unit; any other price
        // shows as price plus unit.
        if (item.getPrice().contains("**")) {
            String word = "<font color='#000CFF'>查看</font>" + item.getUnit();
            newHolder.priceView.setText(Html.fromHtml(word));
        } else {
            newHolder.priceView.setText(item.getPrice() + item.getUnit());
        }
        //设置涨跌
        String num = item.getNum();
        // The direction comes from the status text, not from the number. For 跌, every "-" is
        // stripped from num, so "-1.5" shows as －1.5. For 涨, a ＋ is added in front. Any other
        // status shows 平. Price and change share the chosen color.
        if (item.getStatus().equals("跌")) {
            num = num.replace("-", "");
            newHolder.changeView.setText("－" + num);
            newHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            newHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
        } else if (item.getStatus().equals("涨")) {
            newHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            newHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            newHolder.changeView.setText("＋" + num);
        } else {
            newHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            newHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            newHolder.changeView.setText("平");
        }
        //设置日期
        newHolder.dateView.setText(item.getAddTime());
        //隐藏分割线
        newHolder.splitLine.setVisibility(View.INVISIBLE);
        //设置外边距
        ViewGroup.LayoutParams lp = newHolder.container.getLayoutParams();
        // Margins exist only on MarginLayoutParams; with any other params the container keeps its
        // layout. Setting the params back requests a new layout with top and bottom margins of 2
        // dp each, converted to pixels for this screen.
        if(lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = CommonUtil.dp2px (mContext,2.0F);
            mlp.bottomMargin = CommonUtil.dp2px (mContext,2.0F);
            newHolder.container.setLayoutParams(mlp);
        }


        newHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read from the holder when clicked, so it matches the adapter
                    // at that moment.
                    clickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });

        // Runs on the main thread 3000 ms after this bind. A holder rebound within that time gets
        // one run per bind, each acting on whatever the holder shows then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.info ("hxx", "延迟操作--" + new Date ().toLocaleString () );

                newHolder.titleView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
                newHolder.priceView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
                newHolder.changeView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
                newHolder.dateView.setEllipsize ( TextUtils.TruncateAt.MARQUEE);
            }
        }, 3000);
    }


    /**
     * 设置点击事件
     */
    public interface NewContentClickListener {
        /**
         * Receives the tapped view, its offer item and its adapter position at click time.
         */
        void onItemClick(View v, NewOfferVo vo, int position);
    }

    /**
     * Holds the four text views, the split line that binding hides and the LinearLayout whose
     * margins binding adjusts.
     */
    private class NewContentHolder extends RecyclerView.ViewHolder {
        private AutoScrollTextView titleView, priceView, changeView, dateView;
        private View splitLine;
        private LinearLayout container;

        //初始化视图
        public NewContentHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            changeView = itemView.findViewById(R.id.tv_zhangdie);
            dateView = itemView.findViewById(R.id.tv_date);
            splitLine = itemView.findViewById(R.id.v_split_line);
            splitLine = itemView.findViewById(R.id.v_split_line);
            container = itemView.findViewById(R.id.ll_container);
        }
    }
}
