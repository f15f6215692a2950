/*
 * Shows a feed of DaoQiFenXiBean items below a banner header, choosing one of four row layouts for
 * each item, and fetches banner ads for the given metal type from the server. Adapter position 0
 * is always the header and item i sits at position i+1, so every type lookup and bind reads beans
 * at position minus 1. When showBanner is set, binding the header sends a form request. Its
 * callback refills adInfos, shows or hides the banner, and installs an image adapter and a click
 * handler that open a web page with the user id added to the link. Tapping a news row records a
 * tracking event and opens InformationDetailsActivity with the item's id.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.InformationDetailsActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaoQiFenXi03Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Banner entries from the latest response; the network callback fills this list and the banner
     * click handler reads it by clicked position, so both see the same contents.
     */
    private ArrayList<ADInfo> adInfos;
    private Context mContext;
    /**
     * Held by reference; a null list is treated as having no items, which leaves only the header.
     */
    private List<DaoQiFenXiBean> beans;
    /**
     * Sent as metal_type with each banner request.
     */
    private String metalType;
    private final String placeholder = "";

    public DaoQiFenXi03Adapter(Context mContext, List<DaoQiFenXiBean> list, String metalType) {
        this.mContext = mContext;
        this.beans = list;
        this.metalType = metalType;
        adInfos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One extra slot is kept for the header, e.g. 5 beans give 6 rows, and a null list gives
        // just the header.
        if (beans != null)
            return beans.size()+1;
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else if ("1".equals(beans.get(position - 1).getIs_top())) {
            return 2;
        } else if ("0".equals(beans.get(position - 1).getImg_type())) {
            return 3;
        } else if ("1".equals(beans.get(position - 1).getImg_type())) {
            return 4;
        } else if ("2".equals(beans.get(position - 1).getImg_type())) {
            return 5;
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each code from getItemViewType maps to one layout and holder class; onBindViewHolder
        // then tells rows apart by holder class rather than by code.
        switch (viewType) {
            case 1: // 轮播图
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news_header0003, parent, false);
                return new BannerViewHolder(headerView);
            case 2: //置顶新闻
                View itemView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi04, parent, false);
                return new NewsViewHolder(itemView2);
            case 3: //文字新闻
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi, parent, false);
                return new TextViewHolder(itemView);
            case 4://单个图片
                View itemView3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi03, parent, false);
                return new ImageViewHolder(itemView3);
            case 5: //三个图片
                View itemView4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi02, parent, false);
                return new ThreeImageViewHolder(itemView4);
            default:
                return null;
        }
    }

    /**
     * Read only when the header is bound, so it has to be set before the header binds, or the
     * header rebound, for the banner request to go out.
     */
    private boolean showBanner = false;

    public void setShowBanner(boolean show) {
        showBanner = show;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every branch runs inside one try. A parse or index failure is printed and the row's click
        // listener is cleared; other content keeps what the recycled holder already showed.
        try {

            if (holder instanceof BannerViewHolder) {
                BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                // Each bind of the header with the flag on starts a new request; the banner keeps
                // its previous state until that response arrives.
                if (showBanner) {
                    loadBanner(bannerHolder.banner, metalType);
                }
            } else if (holder instanceof NewsViewHolder) {
                DaoQiFenXiBean bean = beans.get(position - 1);
                NewsViewHolder viewHolder = (NewsViewHolder) holder;
                viewHolder.mTvContent.setText(bean.getTitle());
                // addtime is parsed as seconds and scaled to milliseconds, e.g. "90" becomes
                // 90000; a non-numeric value throws and lands in the catch below, after the title
                // is already set.
                viewHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(bean.getAddtime()) * 1000));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                        Map<String, String> parms = new HashMap<>();
                        parms.put("mType", "2");
                        parms.put("newsid", bean.getId());
                        // The event is recorded before the activity starts, and every row type
                        // uses the same event name and mType value.
                        EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", parms, 1);
                        intent.putExtra("newsid", bean.getId() + "");
                        mContext.startActivity(intent);
                    }
                });
            } else if (holder instanceof TextViewHolder) {
                DaoQiFenXiBean bean = beans.get(position - 1);
                TextViewHolder viewHolder = (TextViewHolder) holder;
                viewHolder.mTvContent.setText(bean.getTitle());
                viewHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(bean.getAddtime()) * 1000));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                        Map<String, String> parms = new HashMap<>();
                        parms.put("mType", "2");
                        parms.put("newsid", bean.getId());
                        EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", parms, 1);
                        intent.putExtra("newsid", bean.getId() + "");
                        mContext.startActivity(intent);
                    }
                });
            } else if (holder instanceof ImageViewHolder) {
                DaoQiFenXiBean bean = beans.get(position - 1);
                ImageViewHolder viewHolder = (ImageViewHolder) holder;
                viewHolder.mTvContent.setText(bean.getTitle());
                viewHolder.timeText.setText(DateUtils.formatHourMinute(Long.valueOf(bean.getAddtime()) * 1000));
                // Only the first entry of img_list is used; an empty list throws
                // IndexOutOfBoundsException, which is caught below after the title and time are
                // set.
                ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(0), viewHolder.img);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                        Map<String, String> parms = new HashMap<>();
                        parms.put("mType", "2");
                        parms.put("newsid", bean.getId());
                        EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", parms, 1);
                        intent.putExtra("newsid", bean.getId() + "");
                        mContext.startActivity(intent);
                    }
                });
            } else if (holder instanceof ThreeImageViewHolder) {
                DaoQiFenXiBean bean = beans.get(position - 1);
                ThreeImageViewHolder viewHolder = (ThreeImageViewHolder) holder;
                viewHolder.mTvContent.setText(bean.getTitle());
                // This needs at least three entries in img_list: with two, img1 and img2 load,
                // get(2) throws and the catch clears the click listener, so the row shows the
                // title and two images but does not respond to taps. This layout has no time view.
                ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(0), viewHolder.img1);
                ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(1), viewHolder.img2);
                ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(2), viewHolder.img3);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                        Map<String, String> parms = new HashMap<>();
                        parms.put("mType", "2");
                        parms.put("newsid", bean.getId());
                        EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", parms, 1);
                        intent.putExtra("newsid", bean.getId() + "");
                        mContext.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Entries without an image URL are skipped, so adInfos only holds items the banner can show.
     */
    private void addAdInfo(String url, String content, String mutual) {
        if (url == null || url.isEmpty()) return;
        ADInfo info = new ADInfo();
        info.setUrl(url);
        info.setMutual(mutual);
        info.setContent(content);
        adInfos.add(info);
    }

    /**
     * The request carries a fixed tag of 31, the metal type and the device token. Results are
     * applied only on success; the error callback does nothing.
     */
    private void loadBanner(final Banner banner, String metalType) {

        Map<String, String> parms = new HashMap<>();
        parms.put("tag", "31");
        parms.put("metal_type", metalType);
        parms.put("token", PreferenceStore.getUTDeviceToken(mContext));

        HttpManager
                .createFormBuilder()
                .url(ApiConfig.baseUrl + "daoqi/getBanner")
                .params(parms)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onSuccess(Object object, int CallBackId) {
                        // The result arrives as a raw JSON string; onResponse parses it, and any
                        // exception is printed and skips the rest of the update.
                        onResponse((String) object, CallBackId);
                    }

                    public void onResponse(String data, int id) {
                        try {
                            JSONObject json = new JSONObject(data);
                            LogUtil.info("hxx", data);

                            // A non-zero code leaves adInfos and the banner untouched.
                            if (json.getInt("code") == 0) {
                                JSONArray mData = json.getJSONArray("data");
                                if (mData.length() < 1) {
                                    adInfos.clear();
                                    // addAdInfo rejects the empty URL, so adInfos ends up empty
                                    // and the check below hides the banner.
                                    addAdInfo("", "", "");
                                } else {
                                    // The list is cleared before the new items are read, and an
                                    // empty data array clears it as well.
                                    if (adInfos != null) adInfos.clear();

                                    for (int i = 0; i < mData.length(); i++) {
                                        JSONObject obj = mData.getJSONObject(i);
                                        // A missing "url" reads as empty, so that item is dropped
                                        // and the rest are kept. clickUrl and mutual
                                        // default to empty when null or missing.
                                        String url = obj.optString("url");
                                        String content = "";
                                        String mutual = "";
                                        // isNull is true for both a missing key and a JSON null,
                                        // so getString runs only when a value is present.
                                        if (!obj.isNull("clickUrl")) {
                                            content = obj.getString("clickUrl");
                                        }
                                        if (!obj.isNull("mutual")) {
                                            mutual = obj.getString("mutual");
                                        }
                                        addAdInfo(url, content, mutual);
                                    }
                                }

                                // The banner is hidden when no entry had a URL, e.g. when every
                                // item lacks "url".
                                if (adInfos.size() >= 1) {
                                    banner.setVisibility(View.VISIBLE);
                                } else {
                                    banner.setVisibility(View.GONE);
                                }
                                // A fresh image adapter is installed on every successful response,
                                // built on adInfos itself.
                                banner.setAdapter(new BannerImageAdapter<ADInfo>(adInfos) {
                                    @Override
                                    public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                        bindImage(holder, data, position, size);
                                    }

                                    public void bindImage(@NonNull BannerImageHolder holder, ADInfo info, int position, int size) {
                                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // Images load through Glide into the holder's view,
                                        // stretched to fill it; an entry without a URL leaves the
                                        // view as it was.
                                        if (holder.imageView != null && holder.itemView != null && info.getUrl() != null && !TextUtils.isEmpty(info.getUrl())) {
                                            Glide.with(holder.itemView)
                                                    .load(info.getUrl())
                                                    .into(holder.imageView);
                                        }
                                    }
                                })
                                        .setIndicator(new RectangleIndicator(mContext))
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                Intent intent = new Intent();
                                                // position indexes adInfos directly, matching the
                                                // list the banner adapter was built on.
                                                String mutual = adInfos.get(position).getMutual();  //web -H5页面   phone_charge 话费充值
                                                LogUtil.info("hxx", "mutual---" + mutual);
                                                String userId = UserManager.getInstance().getUser().getUserId();
                                                String clickUrl = adInfos.get(position).getContent();
                                                // An empty clickUrl makes a tap on that banner image
                                                // do nothing.
                                                if (!(clickUrl == null || TextUtils.isEmpty(clickUrl))) {
                                                    // Links that pass this check skip the mutual check
                                                    // and always open WebH5Activity, with memberId and
                                                    // userId appended after "&" when a query already
                                                    // exists, otherwise after "?".
                                                    if (clickUrl.contains("shop.store.example")) {
                                                        Intent intent1 = new Intent();
                                                        intent1.setClass(mContext, WebH5Activity.class);
                                                        clickUrl = clickUrl + (clickUrl.contains("?") ? "&" : "?") + "memberId=" + userId + "&userId=" + userId;
                                                        intent1.putExtra("url", clickUrl);
                                                        mContext.startActivity(intent1);
                                                        return;
                                                    }
                                                    // mutual picks the screen: "phone_charge" opens
                                                    // WebPhoneChargeActivity, while "web" and every
                                                    // other value open WebH5Activity.
                                                    if (mutual.equals("web")) {
                                                        intent.setClass(mContext, WebH5Activity.class);
                                                    } else if (mutual.equals("phone_charge")) {
                                                        intent.setClass(mContext, WebPhoneChargeActivity.class);
                                                    } else {
                                                        intent.setClass(mContext, WebH5Activity.class);
                                                    }
                                                    // Only userId is appended here, e.g. "a?b=1" becomes
                                                    // "a?b=1&userId=U" and "a" becomes "a?userId=U".
                                                    if (clickUrl.contains("?")) {
                                                        intent.putExtra("url", clickUrl + "&userId=" + userId);
                                                    } else {
                                                        intent.putExtra("url", clickUrl + "?userId=" + userId);
                                                    }
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }


    //文字新闻
    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView timeText;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    //置顶新闻
    class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView timeText;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    //单个图片
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView timeText;
        private ImageView img;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            img = (ImageView) itemView.findViewById(R.id.img01);
        }
    }

    //三个图片
    class ThreeImageViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private ImageView img1;
        private ImageView img2;
        private ImageView img3;

        public ThreeImageViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            img1 = (ImageView) itemView.findViewById(R.id.img01);
            img2 = (ImageView) itemView.findViewById(R.id.img02);
            img3 = (ImageView) itemView.findViewById(R.id.img03);
        }
    }

    //设置item的ViewHolder
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private Banner banner;

        public BannerViewHolder(View headerView) {
            super(headerView);
            banner = headerView.findViewById(R.id.banner);
        }
    }
}
