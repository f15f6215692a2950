/*
 * Shows a list of EnterpriseBean rows in a RecyclerView, plus at most one extra row. When the list
 * is empty, a single empty-hint row (view type 0) is shown. When finalItemVisible is false, a
 * footer row (view type 2) follows the data. getItemCount, getItemViewType, getEnterpriseAt and
 * getStateAt must agree on this layout, with data rows at positions 0 to dataCount-1. Data-row
 * holders send button taps to an OnMarketShopActionListener by adapter position, and open a detail
 * page natively or in WebH5Activity depending on url and site type. Distances are written into the
 * beans in place and shown once non-negative.
 */
package com.milevik.qixinginfo.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.activity.MarketRenderActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.adapter.StatefulRecyclerAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.EnterpriseBean;
import com.milevik.qixinginfo.device.detail.MarkerShopDetailActivity;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.net.http.UrlBuilder;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.CustomExpandableTextView;

import java.util.HashMap;
import java.util.List;

/**
 * 商场/厂家列表适配器
 */
public class MarketShopAdapter extends StatefulRecyclerAdapter<EnterpriseBean, ExpandState> {
    private static int padding = -1;
    /**
     * Read by the counting and lookup methods: true means no footer row, and false adds one footer
     * row after the data rows. It has no effect on an empty list, which shows a single empty row
     * either way.
     */
    private boolean finalItemVisible = true;
    /**
     * Handed to each data-row ViewHolder only when that holder is created, so it should be set
     * before the list first lays out; holders already created keep the listener they were given.
     */
    private MarketShopAdapter.OnMarketShopActionListener listener;
    /**
     * Only the empty-row holder reads this, to choose its hint wording at creation and its plain
     * text at bind.
     */
    private boolean followMode = false;
    /**
     * Read in each data-row bind to hide or show the locate button and its companion view, so a
     * change shows only after the rows are rebound.
     */
    private boolean locateHidden = false;

    public MarketShopAdapter(Context context, List<EnterpriseBean> items) {
        super(context, items, R.layout.item_market_shop_info);
    }

    public void setListener(MarketShopAdapter.OnMarketShopActionListener listener) {
        this.listener = listener;
    }

    public void setFinalItemVisible(boolean visible) {
        this.finalItemVisible = visible;
    }

    public void setFollowMode(boolean followMode) {
        this.followMode = followMode;
    }

    public void setLocateHidden(boolean locateHidden) {
        this.locateHidden = locateHidden;
    }

    /**
     * Writes a fresh distance into each non-null bean in place and does not notify the adapter, so
     * a caller passing the adapter's own list must refresh the rows itself, as refreshDistances
     * does.
     */
    public void updateDistances(List<EnterpriseBean> items, LatLng userLocation) {
        if (items == null || items.isEmpty() || userLocation == null) {
            return;
        }

        // A coordinate of exactly 0 on either axis is treated as having no location fix, and every
        // bean keeps its previous distance.
        if (userLocation.longitude == 0 || userLocation.latitude == 0) {
            return;
        }

        for (EnterpriseBean bean : items) {
            if (bean == null) continue;
            // The result is stored as-is; the data-row holder treats any negative distance as not
            // yet known, so this value switches the row from the tap-to-get prompt to the
            // formatted distance.
            double distance = DistanceCalculator.computeDistanceBetween(userLocation, bean.getCoordination());
            bean.setDistance(distance);
        }
    }

    /**
     * 刷新距离数据并更新列表显示
     */
    public void refreshDistances(LatLng userLocation) {
        // An empty list has only the empty-hint row, which shows no distance, so nothing is done.
        if (items == null || items.isEmpty()) return;
        updateDistances(items, userLocation);
        // The notified range covers only the data rows, not the footer, and it is sent even when
        // updateDistances returned early because the location was missing or zero.
        notifyItemRangeChanged(0, items.size());
    }


    @Override
    public ExpandState createState(int position, EnterpriseBean item) {
        return new ExpandState();
    }

    @Override
    public StatefulSmartViewHolder<EnterpriseBean, ExpandState> createStatefulViewHolder(View view, int viewType) {
        // View types come from getItemViewType: 1 is a data row with this adapter as its
        // item-click listener, 2 is the footer and any other value the empty row, both created
        // with no item-click listener.
        if (viewType == 1) {
            ViewHolder holder = new ViewHolder(view, this);
            holder.setListener(listener);
            return holder;
        } else if (viewType == 2) {
            return new FinalViewHolder(view, null);
        } else {
            return new EmptyVH(view, null);
        }
    }

    /**
     * Number of real beans as the base class counts them; getItemCount is overridden, so the extra
     * row is added only on top of this value.
     */
    private int getDataCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        int dataCount = getDataCount();
        if (dataCount == 0) return 1;

        // Example: 5 beans with finalItemVisible false give 6 rows, the last (position 5) being
        // the footer; with it true there are 5 rows and no footer.
        return finalItemVisible ? dataCount : (dataCount + 1);
    }

    @Override
    public EnterpriseBean getItem(int position) {
        return getEnterpriseAt(position);
    }

    /**
     * 获取指定位置的企业数据
     */
    public EnterpriseBean getEnterpriseAt(int position) {
        // Positions past the data only exist as the footer or the empty row, so those get a new
        // blank bean instead of an index into the list.
        int dataCount = getDataCount();
        if (dataCount == 0) return new EnterpriseBean();

        // When finalItemVisible is true, the row count never reaches past the data, so in either
        // case the list lookup below is made only for data rows.
        if (position >= dataCount && !finalItemVisible) {
            return new EnterpriseBean();
        }

        return (EnterpriseBean) super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        int dataCount = getDataCount();
        if (dataCount == 0) return 0;

        // Every position at or past the bean count is the footer; with 3 beans and the footer
        // shown, position 3 returns 2.
        if (position >= dataCount) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Type 1 and any other value fall back to the base class, to which the constructor passed
        // item_market_shop_info.
        switch (viewType) {
            case 0:
                return R.layout.item_market_shop_empty;
            case 2:
                return R.layout.item_search_final;
            default:
                return super.getLayoutId(viewType);
        }
    }

    @Override
    public StateHolder<ExpandState> getStateAt(int position) {
        int dataCount = getDataCount();
        // The empty and footer rows get a throwaway ExpandState on each call, so no expand state
        // is stored for them and only data positions reach the base class's per-position state.
        if (dataCount == 0 || (!finalItemVisible && position >= dataCount)) {
            return new StateHolder<>(new ExpandState());
        }
        return super.getStateAt(position);
    }

    public static class FinalViewHolder extends StatefulSmartViewHolder<EnterpriseBean, ExpandState> {
        public FinalViewHolder(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
            // Clears any click listener on the footer row, so tapping it does nothing.
            view.setOnClickListener(null);
        }
    }

    public class EmptyVH extends StatefulSmartViewHolder<EnterpriseBean, ExpandState> {
        /**
         * Built once in the constructor from followMode and login status at that moment, and
         * reused by bindState, so its wording changes only when a new empty-row holder is created.
         */
        private SpannableString hintText;

        public EmptyVH(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
            String text;
            String clickPart;

            // Logged-out users in follow mode get a prompt to log in to see followed companies,
            // with the login word clickable. Everyone else gets the invitation to join the
            // category, with the join word clickable.
            if (followMode && !CommonUtil.isUserLogin()) {
                text = "点击登录查看关注企业";
                clickPart = "登录";
            } else {
                text = "该品类还没有入驻企业，赶快入驻吧";
                clickPart = "入驻";
            }

            // lastIndexOf finds the clickable word inside the chosen text; each text holds it
            // once, so the span covers exactly that word.
            int index = text.lastIndexOf(clickPart);
            hintText = new SpannableString(text);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setFakeBoldText(true);
                    ds.setColor(0xFF298CFF);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(@NonNull View view) {
                    onHintClick();
                }
            };
            // The span draws the word bold, underlined and in a fixed opaque color, and routes
            // taps to onHintClick.
            hintText.setSpan(span, index, index + clickPart.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void bindState(int position, EnterpriseBean item, StateHolder<ExpandState> holder) {
            super.bindState(position, item, holder);

            TextView view = getView(0);

            // Login status is checked again at bind: a logged-in user in follow mode sees the
            // plain no-follows text instead of the prebuilt hint.
            if (followMode && CommonUtil.isUserLogin()) {
                view.setText("暂无关注");
            } else {
                view.setText(hintText);
            }
            // Without LinkMovementMethod the ClickableSpan in the hint would not receive taps.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Login is checked at tap time, not at creation: logged-in users go to
         * MarketRenderActivity, others to the login screen.
         */
        private void onHintClick() {
            Context context = itemView.getContext();
            if (context != null) {
                if (CommonUtil.isUserLogin()) {
                    MarketRenderActivity.start(context);
                } else {
                    CommonUtil.startLoginByType(context);
                }
            }
        }
    }

    public class ViewHolder extends StatefulSmartViewHolder<EnterpriseBean, ExpandState> {
        private MarketShopAdapter.OnMarketShopActionListener listener;

        public ViewHolder(@NonNull View itemView, AdapterView.OnItemClickListener listener) {
            super(itemView, listener);
        }

        public void setListener(MarketShopAdapter.OnMarketShopActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void bindState(int position, EnterpriseBean bean, StateHolder<ExpandState> holder) {
            super.bindState(position, bean, holder);

            if (bean == null) return;

            // A non-empty fans_id is the only sign that the user follows this enterprise; it sets
            // both the button label and its color scheme below.
            boolean isFollowed = !TextUtils.isEmpty(bean.getFans_id());
            String followTag = isFollowed ? "已关注" : "关注";

            // Registers this holder as the click listener of six child views, so their taps reach
            // onClick below, which dispatches by view id.
            loadImage(R.id.iv_image, bean.getHeard_img())
                    .setText(R.id.tv_name, bean.getFname())
                    .setText(R.id.tv_years, bean.getYear_time() + "年")
                    .setText(R.id.tv_user_name, "联系人:" + bean.getReal_name())
                    .setText(R.id.tv_shown_count, "曝光量:" + bean.getImpressions())
                    .setText(R.id.tvAddress, "地址：" + bean.getAddress())
                    .setText(R.id.tv_guanzhu, followTag)
                    .setClickListenerById(R.id.btn_navigation)
                    .setClickListenerById(R.id.btn_phone_call)
                    .setClickListenerById(R.id.tv_distance)
                    .setClickListenerById(R.id.tv_guanzhu)
                    .setClickListenerById(R.id.btn_dingwei)
                    .setClickListenerById(R.id.btn_share);

            // Both branches set text color and background, so a recycled row never keeps the
            // previous bean's follow style.
            if (!isFollowed) {
                setTextColor(R.id.tv_guanzhu, R.color.white);
                setBackgroundRes(R.id.tv_guanzhu, R.drawable.shape_red_button);
            } else {
                setTextColor(R.id.tv_guanzhu, R.color.red);
                setBackgroundRes(R.id.tv_guanzhu, R.drawable.shape_map_guanzhu);
            }

            // The tag records whether a distance is shown, for onClick to read. A bean with
            // distance -1 shows the prompt and tag false, so a tap asks the listener for a
            // distance. One with 1200 shows the formatted value and tag true, so a tap does
            // nothing.
            if (bean.getDistance() < 0) {
                setText(R.id.tv_distance, "点击获取距离");
                setTag(R.id.tv_distance, false);
            } else {
                setText(R.id.tv_distance, "距你" + CommonUtil.formatDistance(bean.getDistance()));
                setTag(R.id.tv_distance, true);
            }

            if (bean.getIs_red_title() == 1) {
                setTextColor(R.id.tv_name, R.color.red);
            } else {
                setTextColor(R.id.tv_name, R.color.gray_333);
            }

            // Site types 1 and 2 show the head border with different images; any other value hides
            // both the border and the internal-customer badge.
            switch (bean.getSite_type()) {
                case 1:
                    show(R.id.iv_head_border);
                    setImageRes(R.id.iv_head_border, R.mipmap.gif_company_office2);
                    break;
                case 2:
                    show(R.id.iv_head_border);
                    setImageRes(R.id.iv_head_border, R.mipmap.gif_device_mall2);
                    break;
                default:
                    hide(R.id.iv_head_border);
                    hide(R.id.ivInternalCustomer);
                    break;
            }

            if (locateHidden) {
                hide(R.id.btn_dingwei);
                hide(R.id.view_dingwei);
            } else {
                show(R.id.btn_dingwei);
                show(R.id.view_dingwei);
            }

            // The detail container and the expandable category text both lead to openDetail.
            setClickListener(R.id.ll_detail, view -> onDetailClick(bean, view));

            // The cast assumes tv_category is a CustomExpandableTextView in the data-row layout.
            CustomExpandableTextView view = (CustomExpandableTextView) findViewById(R.id.tv_category);
            view.setText("主营：" + bean.getMain_content());
            view.setOnTextClickListener(new CustomExpandableTextView.OnTextClickListener() {
                @Override
                public void onTextClick(View textView) {
                    openDetail(bean);
                }
            });
        }

        private void onDetailClick(EnterpriseBean bean, View view) {
            openDetail(bean);
        }

        /**
         * The tracking event is sent before the context check, so it is recorded even when nothing
         * opens.
         */
        public void openDetail(EnterpriseBean bean) {
            EventTracker.trackEvent(MarketShopAdapter.this.getContext(), "mapmarket_detail", null, 1);

            Context context = itemView.getContext();
            if (context == null) return;

            // A bean without a url opens the native detail screen by id; otherwise the site type
            // picks how the url is completed before it opens in WebH5Activity.
            if (TextUtils.isEmpty(bean.getUrl())) {
                MarkerShopDetailActivity.start(context, bean.getId());
            } else {
                switch (bean.getSite_type()) {
                    case 1:
                        openUrlWithParams(context, bean.getUrl());
                        break;
                    case 2:
                        String userId = UserSession.getUserId();
                        // Joined with '&', so the stored url is expected to already carry a query
                        // string; the user id is sent under both memberId and userId.
                        String loadUrl = bean.getUrl() + "&memberId=" + userId + "&userId=" + userId;
                        Intent intent = new Intent(context, WebH5Activity.class);
                        intent.putExtra("url", loadUrl);
                        context.startActivity(intent);
                        break;
                    default:
                        openUrlWithUserId(context, bean.getUrl());
                        break;
                }
            }
        }

        /**
         * Adds only userId, through UrlBuilder rather than string concatenation as in site type 2.
         */
        private void openUrlWithUserId(Context context, String originalUrl) {
            UrlBuilder builder = new UrlBuilder(originalUrl);
            builder.addQueryParam("userId", UserSession.getUserId());
            String finalUrl = builder.toString();

            Intent intent = new Intent(context, WebH5Activity.class);
            intent.putExtra("url", finalUrl);
            context.startActivity(intent);
        }

        private void openUrlWithParams(Context context, String originalUrl) {
            HashMap<String, String> signParams = new HashMap<>();
            // parseQueryParams fills signParams from the query and returns the url without it; both
            // then go to buildPriceMarketUrl.
            String originalParams = RequestSigner.parseQueryParams(originalUrl, signParams);
            String finalUrl = RequestSigner.buildPriceMarketUrl(originalParams, signParams);

            Intent intent = new Intent(context, WebH5Activity.class);
            intent.putExtra("url", finalUrl);
            context.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            // Each case guards against a missing listener and passes getItemPosition, which is -1
            // when the holder is no longer tied to a position; data rows come first, so a valid
            // position is also the bean's list index.
            switch (v.getId()) {
                case R.id.btn_navigation:
                    if (listener != null) {
                        listener.onNavigationClick(getItemPosition());
                    }
                    break;
                case R.id.tv_distance:
                    if (listener != null) {
                        // A tag that is not a Boolean, such as before any bind, is ignored.
                        Object tag = v.getTag();
                        if (tag instanceof Boolean) {
                            boolean hasDistance = (boolean) tag;
                            if (!hasDistance) {
                                listener.onDistanceRequest(getItemPosition());
                            }
                        }
                    }
                    break;
                case R.id.tv_guanzhu:
                    if (listener != null) {
                        listener.onFollowClick(getItemPosition(), (TextView) v);
                    }
                    break;
                case R.id.btn_phone_call:
                    if (listener != null) {
                        listener.onPhoneCallClick(getItemPosition());
                    }
                    break;
                case R.id.btn_dingwei:
                    if (listener != null) {
                        listener.onLocateClick(getItemPosition());
                    }
                    break;
                case R.id.btn_share:
                    if (listener != null) {
                        listener.onShareClick(getItemPosition());
                    }
                    break;
                default:
                    // Any other view, in practice the row itself, goes to the base class's click
                    // handling.
                    super.onClick(v);
                    break;
            }
        }
    }

    /**
     * Callbacks for the data-row buttons. Each receives the row's adapter position, and
     * onFollowClick also gets the follow label view.
     */
    public interface OnMarketShopActionListener {
        void onLocateClick(int position);

        void onNavigationClick(int position);

        void onPhoneCallClick(int position);

        void onFollowClick(int position, TextView textView);

        void onDistanceRequest(int position);

        void onShareClick(int position);
    }
}
