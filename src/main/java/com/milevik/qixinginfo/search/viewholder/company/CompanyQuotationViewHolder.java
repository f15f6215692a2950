/*
 * A search row that shows one company and its list of quotations. bindData fills in the name, the
 * city and time line, the follow button, the logo and the show-type styling, then builds a new
 * nested adapter for the offers on every bind. Follow-button taps go through onClick to the
 * FollowClickListener with the row position. Taps on the company block open an H5 company page.
 * Tapping an offer starts the login or payment flow when its price contains "**"; otherwise it
 * opens a signed detail URL. The base holder's keyword is passed to the nested adapter so that
 * offers are highlighted too.
 */
package com.milevik.qixinginfo.search.viewholder.company;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.search.adapter.CompanyQuotationContentAdapter;
import com.milevik.qixinginfo.search.bean.CompanyQuotationBean;
import com.milevik.qixinginfo.search.listener.FollowClickListener;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.view.CircleColorView;
import com.milevik.qixinginfo.view.ImageTextSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果里面使用
 */
public class CompanyQuotationViewHolder extends BaseSearchResultViewHolder {
    /**
     * Switches between an image logo and a text badge on a colored circle; it is built once from
     * three header views.
     */
    private ImageTextSwitcher logoView;
    /**
     * Receives follow-button taps; while it is null those taps are ignored.
     */
    private FollowClickListener attentionListener;

    @Override
    public void bind(int position, Object object) {
        bindData(position, (CompanyQuotationBean) object);
    }

    public void setAttentionListener(FollowClickListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public static int getLayoutId() {
        return R.layout.item_search_company_quotation;
    }

    public CompanyQuotationViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
        // The header views are looked up once here because the holder is reused across binds.
        ImageView logoImageView = (ImageView) getView(R.id.ivHeader);
        TextView logoTextView = (TextView) getView(R.id.tvHeader);
        CircleColorView logoBgView = (CircleColorView) getView(R.id.vCircleBg);
        logoView = new ImageTextSwitcher(logoImageView, logoTextView, logoBgView);
    }

    public void bindData(final int position, final CompanyQuotationBean item) {
        super.bind(position, item);

        Context context = itemView.getContext();
        // Only is_follow equal to 1 counts as followed; any other value shows the unfollowed text
        // and state.
        boolean attention = item.getIs_follow() == 1;
        String attentionText = attention ? "已关注" : "关注";

        // add_time is taken as seconds; multiplying by 1000L makes the product a long, so a value
        // such as 1700000000 does not overflow int.
        String timeText = DateUtils.formatFullDateTime(item.getAdd_time() * 1000L);

        String cityName = "";
        // With a city the line reads city, then "·", then the time; with no city it is just the
        // time.
        if (!StringUtils.isNull(item.getCity_name())) {
            cityName = item.getCity_name() + "·";
        }

        String circleText = cityName + timeText;

        //公司名称
        setHtmlText(R.id.tvCompanyName, item.getFname());
        //所属圈子
        setHtmlText(R.id.tvCompanyCircle, circleText);
        // 分割底线
        if (position == 0 || isExpanded())
            hide(R.id.vLine);
        else
            show(R.id.vLine);
        //关注按钮
        setText(R.id.tvAttention, attentionText)
                .setSelectedById(R.id.tvAttention, attention)
                .setClickListenerById(R.id.tvAttention);

        //头像
        if (TextUtils.isEmpty(item.getLogo_keyword())) {
            // A non-empty logo keyword takes priority over the image, and the image falls back to
            // the default head drawable.
            logoView.showImage(item.getLogo_image(), R.mipmap.defaulthead);
        } else {
            logoView.showTextWithColors(item.getLogo_keyword(), item.getLogo_keyword_backgroup(), item.getLogo_keyword_color());
        }

        int type = item.getShow_type();
        // show_type 1 shows the badges and turns the name red. Other values hide two views and
        // make two invisible; makeInvisible is used for the header border and official icon
        // instead of hide.
        if (type == 1) {
            show(R.id.ivInternalCustomer).show(R.id.tvTop).setTextColor(R.id.tvCompanyName, R.color.red).show(R.id.ivHeaderBorders).show(R.id.ivOfficial);
        } else {
            hide(R.id.ivInternalCustomer).hide(R.id.tvTop).setTextColor(R.id.tvCompanyName, R.color.gray_333).makeInvisible(R.id.ivHeaderBorders).makeInvisible(R.id.ivOfficial);
        }

        setClickListener(R.id.llCompanyInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context == null)
                    return;
                openCompanyPage(context, item);
            }
        });


        // A null offer list is swapped for an empty one so the adapter always gets a list.
        List<CompanyQuotationBean.QuotationBean> quotations = item.getOffer();
        if (quotations == null)
            quotations = new ArrayList<>();

        // A new adapter and listener are made on every bind, so the nested list and its clicks
        // always match the current item.
        CompanyQuotationContentAdapter contentAdapter = new CompanyQuotationContentAdapter(context, quotations);
        contentAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the offer's index inside the nested list and shadows the row
                // position.
                CompanyQuotationBean.QuotationBean offerBean = (CompanyQuotationBean.QuotationBean) contentAdapter.getItem(position);
                //解析参数
                String price = offerBean.getPrice();
                // A price containing "**" marks an offer that requires payment; an empty or null
                // price never does.
                boolean pay = !TextUtils.isEmpty(price) && price.contains("**");

                if (pay) {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(itemView.getContext());
                        return;
                    }

                    // Payment info is requested with the company's follow_product_type, not with a
                    // value taken from the offer.
                    ProductApi.getPayInfo(item.getFollow_product_type(), new FollowPayCallback(itemView.getContext()));
                } else {
                    UserSession.getUserId();
                    // The offer's own fid is used first, and the company fid is the fallback when
                    // it is empty.
                    String fid = offerBean.getFid();
                    if (TextUtils.isEmpty(fid))
                        fid = item.getFid();
                    String kindId = offerBean.getKind_id();

                    HashMap<String, String> para = new HashMap<>();
                    para.put("kind_id", kindId);
                    para.put("fid", fid);

                    String url = "qiyeDetail";//公司
                    // The page name, together with kind_id and fid, is passed to
                    // RequestSigner.buildLoginUrl, and the result is what gets opened.
                    url = RequestSigner.buildLoginUrl(url, para);
                    EventTracker.trackEvent(itemView.getContext(), "maoyishangshougoujiaxiangqing", null, 1); //埋点

                    WebH5Activity.openUrlDefault(itemView.getContext(), url);
                }
            }
        });

        contentAdapter.setKeyword(getKeyword());

        RecyclerView recyclerView = (RecyclerView) getView(R.id.rvQuotations);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is switched off so the enclosing list handles scroll gestures for this
        // inner list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(contentAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == null)
            return;

        if (view.getId() == R.id.tvAttention) {
            if (attentionListener != null) {
                // Passes getItemPosition so the listener can tell which row's company was tapped.
                attentionListener.onFollowClick(view, getItemPosition());
            }
        } else {
            super.onClick(view);
        }
    }

    private void openCompanyPage(Context context, CompanyQuotationBean item) {
        // The type is 7 for show_type 1 and 9 otherwise. The fid is then signed by
        // buildPriceMarketUrl and opened in WebH5Activity under the "url" extra.
        String path = ApiConfig.H5_HOST + "pages/h5Login?type=";
        boolean isShowLogo = item.getShow_type() == 1;
        if (isShowLogo) {
            path += "7";
        } else {
            path += "9";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", item.getFid());
        String url = RequestSigner.buildPriceMarketUrl(path, params);
        Intent intent = new Intent(context, WebH5Activity.class);
        intent.putExtra("url", url);
        AppUtils.startActivitySafely(context, intent);
    }
}
