/*
 * Shows a vertical feed of analysis items topped by an image banner. Row 0 is always the banner
 * header, and each later row maps to the list entry one index lower. The entry's top flag and
 * image type decide which of five row layouts is used. Binding the header loads the banner list
 * from the server and builds a carousel that opens a web page on tap. Tapping a feed row logs an
 * analytics event and opens the detail screen for that item.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.InformationDetailsActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.fragment.ZhuanJiaDianPingFragment;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.DaoQiFenXiBean;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.UserManager;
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

public class ZhuanJiaDianPingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Feed entries supplied by the caller. The adapter only reads this list and never changes it.
     */
    private List<DaoQiFenXiBean> dataList;

    private final String emptyText = "";

    /**
     * Banner entries parsed from the latest server response. The carousel adapter and the click
     * handler both index into this list, so its order must match the banner pages.
     */
    private ArrayList<ADInfo> adList;

    /**
     * Passed to the banner so that its autoplay follows this fragment's lifecycle.
     */
    private ZhuanJiaDianPingFragment fragment;

    public ZhuanJiaDianPingAdapter(Context context, List<DaoQiFenXiBean> list, ZhuanJiaDianPingFragment fragment) {
        mContext = context;
        dataList = list;
        this.fragment = fragment;
        adList = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        // One extra row is counted for the banner header, so a null or empty list still shows the
        // banner alone.
        if (dataList != null) {
            return dataList.size() + 1;
        }
        return 1;
    }

    // Position 0 is the banner header; list items start at position 1
    @Override
    public int getItemViewType(int position) {
        // Type 1 is the banner, 2 is a pinned item, 3 is text only, 4 is a single image, and 5 is
        // three images. A pinned item (is_top "1") always gets type 2 whatever its img_type. An
        // unknown or missing img_type falls back to type 3. Example: position 3 reads dataList
        // index 2; with is_top "0" and img_type "2" the row gets type 5.
        if (position == 0) {
            return 1;
        } else if ("1".equals(dataList.get(position - 1).getIs_top())) {
            return 2;
        } else {
            if ("0".equals(dataList.get(position - 1).getImg_type())) {
                return 3;
            } else if ("1".equals(dataList.get(position - 1).getImg_type())) {
                return 4;
            } else if ("2".equals(dataList.get(position - 1).getImg_type())) {
                return 5;
            } else {
                return 3;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 to 5, so every type it produces reaches one of these
        // cases.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news_header, parent, false);
                return new BannerViewHolder(view);
            case 2:
                View detailview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi04, parent, false);
                return new DetailViewHolder(detailview);
            case 3:
                View textview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi, parent, false);
                return new TextViewHolder(textview);
            case 4:
                View imageview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi03, parent, false);
                return new ImageViewHolder(imageview);
            case 5:
                View threeimageview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi02, parent, false);
                return new ThreeImageViewHolder(threeimageview);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class rather than by view type, and every feed branch reads
        // dataList at position - 1 because of the header row.
        if (holder instanceof BannerViewHolder) {
            // Each time the header is bound, a new banner request is sent. The carousel adapter is
            // replaced when that response arrives.
            loadBanner(((BannerViewHolder) holder).banner);
        } else if (holder instanceof DetailViewHolder) {
            final DaoQiFenXiBean bean = dataList.get(position - 1);
            DetailViewHolder viewHolder = (DetailViewHolder) holder;
            viewHolder.mTvContent.setText(bean.getTitle());
            // addtime is a string of seconds and is scaled to milliseconds for formatting. For
            // example, "60" becomes 60000. A value that is not numeric throws
            // NumberFormatException from Long.valueOf.
            viewHolder.timeView.setText(DateUtils.formatHourMinute(Long.valueOf(bean.getAddtime()) * 1000));
            // All four feed row types share the same tap behaviour: log daoqi_shipin_tuwen_detail
            // with mType "2" and the item id, then open the detail screen with newsid as an extra.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.getInstance().getUser().getUserId();
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("mType", "2");
                    map.put("newsid", bean.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", map, 1);
                    intent.putExtra("newsid", "" + bean.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof TextViewHolder) {
            final DaoQiFenXiBean bean = dataList.get(position - 1);
            TextViewHolder viewHolder = (TextViewHolder) holder;
            viewHolder.mTvContent.setText(bean.getTitle());
            viewHolder.timeView.setText(DateUtils.formatHourMinute(Long.valueOf(bean.getAddtime()) * 1000));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("mType", "2");
                    map.put("newsid", bean.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", map, 1);
                    intent.putExtra("newsid", "" + bean.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ImageViewHolder) {
            final DaoQiFenXiBean bean = dataList.get(position - 1);
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            viewHolder.mTvContent.setText(bean.getTitle());
            viewHolder.timeView.setText(DateUtils.formatHourMinute(Long.valueOf(bean.getAddtime()) * 1000));
            // Needs img_list to hold at least one URL, because get(0) throws on an empty list. The
            // image is loaded without a placeholder.
            ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(0), viewHolder.image1);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.getInstance().getUser().getUserId();
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("mType", "2");
                    map.put("newsid", bean.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", map, 1);
                    intent.putExtra("newsid", "" + bean.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ThreeImageViewHolder) {
            final DaoQiFenXiBean bean = dataList.get(position - 1);
            ThreeImageViewHolder viewHolder = (ThreeImageViewHolder) holder;
            // The three-image layout has no time field, so addtime is never read for these rows.
            viewHolder.mTvContent.setText(bean.getTitle());
            // Needs img_list to hold at least three URLs. Indexes 0 to 2 fill the three image
            // views in order.
            ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(0), viewHolder.image1);
            ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(1), viewHolder.image2);
            ImageLoader.loadImageNoPlaceholder(mContext, bean.getImg_list().get(2), viewHolder.image3);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.getInstance().getUser().getUserId();
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> map = new HashMap<>();
                    map.put("mType", "2");
                    map.put("newsid", bean.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", map, 1);
                    intent.putExtra("newsid", "" + bean.getId());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Holds the row for img_type "2": a title and three images.
     */
    class ThreeImageViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private ImageView image1, image2, image3;

        public ThreeImageViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            image1 = itemView.findViewById(R.id.img01);
            image2 = itemView.findViewById(R.id.img02);
            image3 = itemView.findViewById(R.id.img03);
        }
    }

    /**
     * Holds the row for img_type "1": a title, a time and one image.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent, timeView;
        private ImageView image1;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            image1 = itemView.findViewById(R.id.img01);
        }
    }

    /**
     * Holds the text-only row, used for img_type "0" and for any unrecognised type.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent, timeView;

        public TextViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holds the pinned row (is_top "1"). It has the same fields as the text row but is inflated
     * from a different layout.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent, timeView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }


    /**
     * An entry with a null or empty image URL is dropped, so every stored ADInfo has an image URL.
     * content carries the page opened on tap, and mutual chooses which screen opens it.
     */
    private void addAd(String url, String content, String mutual) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ADInfo adInfo = new ADInfo();
        adInfo.setUrl(url);
        adInfo.setMutual(mutual);
        adInfo.setContent(content);
        adList.add(adInfo);
    }

    private void loadBanner(final Banner banner) {
        Map<String, String> params = new HashMap<>();
        // Sends the banner tag "31" together with the device token as form parameters.
        params.put("tag", "31");
        params.put("token", PreferenceStore.getUTDeviceToken(mContext));
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "Urlapi/getBanner")
                .params(params)
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            JSONObject object = new JSONObject((String) response);
                            LogUtil.info("hxx", (String) response);
                            // Only code 0 is handled. Any other code, or a parse failure, leaves
                            // the banner unchanged.
                            if (object.getInt("code") == 0) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                if (jsonArray.length() < 1) {
                                    // The empty URL is rejected by addAd, so an empty data array
                                    // leaves adList with its previous entries. The banner is then
                                    // rebuilt from those entries.
                                    addAd("", "", "");
                                } else {
                                    if (adList != null) {
                                        // The list is cleared only when new entries arrived, so
                                        // the banner pages are replaced rather than added on top
                                        // of the old ones.
                                        adList.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject bannerObject = jsonArray.getJSONObject(i);
                                        //轮播图地址
                                        String url = bannerObject.getString("url");
                                        //点击后跳转页地址
                                        String clickUrl = "";
                                        // clickUrl and mutual are optional and default to "". This
                                        // keeps mutual non-null for the equals checks in the click
                                        // handler.
                                        if (!bannerObject.isNull("clickUrl")) {
                                            clickUrl = bannerObject.getString("clickUrl");
                                        }
                                        String mutual = "";
                                        if (!bannerObject.isNull("mutual")) {
                                            mutual = bannerObject.getString("mutual");
                                        }
                                        addAd(url, clickUrl, mutual);
                                    }
                                }
                                // The carousel is built over the same adList instance, so a later
                                // response that clears and refills adList changes the data behind
                                // it.
                                banner.setAdapter(new BannerImageAdapter(adList) {
                                    @Override
                                    public void onBindView(Object holder, Object data, int position, int size) {
                                        bindImage((BannerImageHolder) holder, (ADInfo) data, position, size);
                                    }

                                    public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                                        // FIT_XY stretches each image to fill the banner page,
                                        // ignoring its aspect ratio.
                                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        Glide.with(holder.itemView)
                                                .load(data.getUrl())
                                                .into(holder.imageView);
                                    }
                                }).addBannerLifecycleObserver(fragment)//添加生命周期观察者
                                        .setIndicator(new RectangleIndicator(mContext))
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                Intent intent = new Intent();
                                                // The page position is used to index adList, which
                                                // is the list the carousel was built from, so
                                                // position and entry match.
                                                String mutual = adList.get(position).getMutual();
                                                LogUtil.info("hxx", "mutual---" + mutual);
                                                String userId = UserManager.getInstance().getUser().getUserId();
                                                String adUrl = adList.get(position).getContent();
                                                // A banner with no click URL does nothing when
                                                // tapped.
                                                if (adUrl != null && !TextUtils.isEmpty(adUrl)) {
                                                    // "phone_charge" opens WebPhoneChargeActivity. "web"
                                                    // and every other value, including "", open
                                                    // WebH5Activity.
                                                    if (mutual.equals("web")) {
                                                        intent.setClass(mContext, WebH5Activity.class);
                                                    } else if (mutual.equals("phone_charge")) {
                                                        intent.setClass(mContext, WebPhoneChargeActivity.class);
                                                    } else {
                                                        intent.setClass(mContext, WebH5Activity.class);
                                                    }
                                                    // The user id is added as a query parameter with the
                                                    // correct separator. For example, "page?x=1" becomes
                                                    // "page?x=1&userId=42", and "page" becomes
                                                    // "page?userId=42".
                                                    if (adUrl.contains("?")) {
                                                        intent.putExtra("url", adUrl + "&userId=" + userId);
                                                    } else {
                                                        intent.putExtra("url", adUrl + "?userId=" + userId);
                                                    }
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any JSON error or failed cast is printed and swallowed, so a bad
                            // response never crashes the list.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private Banner banner;


        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }


}
