/*
 * Binds one TodayQuotationBean into a recycler row: name, circle and time, follow state, logo,
 * show-type badges, an optional free-view button and a nested price list. The row's expand flag is
 * kept in the StateHolder passed to bindState. bindContent copies it into the nested
 * TodayQuotationContentAdapter, and the tvExpand click writes the toggled flag back. onClick
 * passes header, name, follow, share and free-view clicks to OnItemEventListener with the row
 * position.
 */
package com.milevik.qixinginfo.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.StatefulRecyclerAdapter;
import com.milevik.qixinginfo.adapter.TodayQuotationContentAdapter;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.bean.TodayQuotationBean;
import com.milevik.qixinginfo.listener.OnItemEventListener;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.view.CircleColorView;
import com.milevik.qixinginfo.view.ImageTextSwitcher;

import java.util.ArrayList;
import java.util.List;

public class TodayQuotationViewHolder extends StatefulRecyclerAdapter.StatefulSmartViewHolder<TodayQuotationBean, Boolean> {

    public static final String TAG = "TodayQuotationViewHolder";
    /**
     * Built once from the header image, text and circle views; bindLogo switches it between image
     * and keyword text on each bind.
     */
    private final ImageTextSwitcher logoView;
    /**
     * Created by the first bindContent that has a context, then reused; later binds only change
     * its data, colors and expand flag.
     */
    private TodayQuotationContentAdapter contentAdapter;
    /**
     * Read only while binding, so a change shows at the next bindState.
     */
    private boolean freeViewEnabled = false;

    /**
     * Target of every case in onClick; while it is null, those clicks do nothing.
     */
    private OnItemEventListener quotationListener;

    public void setQuotationListener(OnItemEventListener quotationListener) {
        this.quotationListener = quotationListener;
    }

    public void setFreeViewEnabled(boolean freeViewEnabled) {
        this.freeViewEnabled = freeViewEnabled;
    }

    public TodayQuotationViewHolder(
            View itemView,
            AdapterView.OnItemClickListener itemListener) {
        super(itemView, itemListener);

        ImageView ivHeader = getView(R.id.ivHeader);
        TextView tvHeader = getView(R.id.tvHeader);
        CircleColorView vCircleBg = getView(R.id.vCircleBg);
        logoView = new ImageTextSwitcher(ivHeader, tvHeader, vCircleBg);
    }

    /**
     * The tvExpand block must run after bindContent, because it reads isOverLimit and isExpanded
     * from the adapter that bindContent has just loaded.
     */
    @Override
    public void bindState(int position, TodayQuotationBean bean, StatefulRecyclerAdapter.StateHolder<Boolean> state) {
        super.bind(position, bean);

        // 是否关注
        boolean isAttention = bean.getIs_follow() == 1;
        String attentionString = isAttention ? "已关注" : "关注";

        String companyCircle = StringUtils.valueOrDefault(bean.getCricle(), "未知商圈");
        // Multiplied by 1000 to get milliseconds, so 1700000000 becomes 1700000000000; the L
        // suffix makes the product a long.
        long milliseconds = bean.getLastpricetime() * 1000L;
        String timeString = DateUtils.formatCompactDateTime(milliseconds);

        setText(R.id.tvCompanyName, bean.getFname())
                .setText(R.id.tvCompanyCircle, companyCircle + "·" + timeString)
                .setText(R.id.tvAttention, attentionString)
                .setText(R.id.tvFansCount, bean.getFollow_count() + "粉丝")
                .setSelectedById(R.id.ivAttention, isAttention)
                .setClickListenerById(R.id.llAttention)
                .setClickListenerById(R.id.llShare);

        bindSetFree(bean);

        bindLogo(bean);
        applyShowType(bean.getShow_type());

        bindHeaderClick(bean);

        bindExpand(state);

        bindContent(bean, state);

        // GONE when the adapter is within its limit; otherwise the label shows 收起 when expanded
        // and 查看全部 when collapsed.
        TextView tvExpand = getView(R.id.tvExpand);
        if (contentAdapter.isOverLimit()) {
            tvExpand.setVisibility(View.VISIBLE);
            if (contentAdapter.isExpanded()) {
                tvExpand.setText("收起");
            } else {
                tvExpand.setText("查看全部");
            }
        } else {
            tvExpand.setVisibility(View.GONE);
        }
    }

    private void bindLogo(TodayQuotationBean bean) {
        // A non-empty keyword wins and is drawn as text with the bean's colors; otherwise the logo
        // image loads, with defaulthead as the default.
        if (TextUtils.isEmpty(bean.getLogo_keyword())) {
            logoView.showImage(bean.getLogo_image(), R.mipmap.defaulthead);
        } else {
            logoView.showTextWithColors(
                    bean.getLogo_keyword(),
                    bean.getLogo_keyword_backgroup(),
                    bean.getLogo_keyword_color()
            );
        }
    }

    private void bindSetFree(TodayQuotationBean bean) {
        TextView tvSetFreeView = getView(R.id.tvSetFreeView);
        // An isFreeFollow of exactly 1 shows the cancel label; any other value shows the set
        // label.
        if (freeViewEnabled) {
            tvSetFreeView.setVisibility(View.VISIBLE);
            int freeFollow = bean.getIsFreeFollow();
            if (freeFollow == 1) {
                tvSetFreeView.setText("取消免费查看");
            } else {
                tvSetFreeView.setText("设为免费查看");
            }
            tvSetFreeView.setOnClickListener(this);
        } else {
            // INVISIBLE keeps the button's layout space, and clearing the listener stops a row
            // rebound with the flag off from reaching onClick.
            tvSetFreeView.setVisibility(View.INVISIBLE);
            tvSetFreeView.setOnClickListener(null);
        }
    }

    private void bindContent(final TodayQuotationBean bean, StatefulRecyclerAdapter.StateHolder<Boolean> state) {
        Context context = itemView.getContext();
        // Without a context, nothing below runs and the previous adapter data stays in place.
        if (context == null) return;

        List<TodayQuotationBean.Price> price = bean.getPrice();
        // A null price list becomes an empty one, so the adapter always receives a list.
        if (price == null) {
            price = new ArrayList<>();
        }
        if (contentAdapter == null) {
            // init
            contentAdapter = new TodayQuotationContentAdapter(context, price);

            RecyclerView rvQuotations = getView(R.id.rvQuotations);
            rvQuotations.setLayoutManager(new LinearLayoutManager(context));
            rvQuotations.setNestedScrollingEnabled(false);
            rvQuotations.setAdapter(contentAdapter);
        }

        contentAdapter.setData(price);
        // An isCanSee of exactly 1 turns color inversion on; any other value turns it off.
        contentAdapter.setColorInverted(bean.getIsCanSee() == 1);
        // Identity check: a null state reads as collapsed, and bindExpand stores the Boolean.TRUE
        // and Boolean.FALSE constants, which this check matches.
        contentAdapter.setExpanded(state.getState() == Boolean.TRUE);
        contentAdapter.notifyDataSetChanged();
        // Replaced on every bind because the adapter is reused, so the closure must capture the
        // bean bound now.
        contentAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtil.debug(TAG, "name:" + bean.getFname() + " fpt:" + bean.getFollow_product_type());
                TodayQuotationBean.Price itemClicked = (TodayQuotationBean.Price) contentAdapter.getItem(i);
                // A price containing ** counts as masked: 12** leads to login or pay info, while
                // 1200, an empty price or a null price does nothing.
                if (!TextUtils.isEmpty(itemClicked.getPrice())
                        && itemClicked.getPrice().contains("**")) {
                    // 价格被隐藏：未登录先登录，已登录则请求开通
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(itemView.getContext());
                    } else {
                        ProductApi.getPayInfo(
                                bean.getFollow_product_type(),
                                new FollowPayCallback(itemView.getContext())
                        );
                    }
                }
            }
        });
    }

    /**
     * show_type 为 1 时显示内部客户标签、置顶、边框和官方标志，公司名为红色；
     * 否则隐藏这些标志，公司名为灰色。
     *
     * @param show_type 显示类型
     */
    private void applyShowType(int show_type) {
        if (show_type == 1) {
            show(R.id.ivInternalCustomer)
                    .show(R.id.tvTop)
                    .setTextColor(R.id.tvCompanyName, R.color.red)
                    .show(R.id.ivHeaderBorders)
                    .show(R.id.ivOfficial);
        } else {
            // GONE takes the badge and top tag out of the layout, while INVISIBLE keeps the space
            // of the border and official mark so nearby views stay put.
            hide(R.id.ivInternalCustomer)
                    .hide(R.id.tvTop)
                    .setTextColor(R.id.tvCompanyName, R.color.gray_333)
                    .makeInvisible(R.id.ivHeaderBorders)
                    .makeInvisible(R.id.ivOfficial);
        }
    }

    private void bindHeaderClick(final TodayQuotationBean bean) {
        setClickListenerById(R.id.rlHeader);
        setClickListenerById(R.id.tvCompanyName);
    }

    private void bindExpand(final StatefulRecyclerAdapter.StateHolder<Boolean> state) {
        // A new listener on each bind captures this row's StateHolder, so the toggle is written to
        // the item now bound.
        setClickListener(R.id.tvExpand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentAdapter != null) {
                    // 当前报价项的展开状态
                    boolean newExpanded = !contentAdapter.isExpanded();
                    Boolean newState;
                    // The flip starts from the adapter's current flag: when it is expanded, the
                    // code stores FALSE and shows 查看全部.
                    if (newExpanded) {
                        newState = Boolean.TRUE;
                        setText(R.id.tvExpand, "收起");
                    } else {
                        newState = Boolean.FALSE;
                        setText(R.id.tvExpand, "查看全部");
                    }
                    // Stored before the adapter update, so the next bindState restores the same
                    // flag.
                    state.setState(newState);
                    contentAdapter.setExpanded(newExpanded);
                    contentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // The listener method names do not match the gesture: every case is a plain click, and
        // each id goes to a different OnItemEventListener method that receivers must mirror.
        switch (v.getId()) {
            case R.id.rlHeader:
            case R.id.tvCompanyName:
                if (quotationListener != null) {
                    quotationListener.onItemChildLongClick(v, getItemPosition());
                }
                break;
            case R.id.llAttention:
                // 关注 / 取消关注
                if (quotationListener != null) {
                    quotationListener.onItemClick(v, getItemPosition());
                }
                break;
            case R.id.llShare:
                // 分享
                if (quotationListener != null) {
                    quotationListener.onItemLongClick(v, getItemPosition());
                }
                break;
            case R.id.tvSetFreeView:
                // 设为免费查看/取消免费查看
                if (quotationListener != null) {
                    quotationListener.onItemChildClick(v, getItemPosition());
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
