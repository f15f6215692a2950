/*
 * Feeds a RecyclerView whose first row is an ad banner and whose other rows are articles from a
 * list of DaoQiFenXiBean, each shown in one of four layouts. Position 0 is kept for the banner, so
 * every article lookup subtracts one from the adapter position. getItemViewType picks a type
 * number, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * the holder. It also sets a click handler that logs an analytics event and opens
 * InformationDetailsActivity with the article id. Binding the banner row fetches banner entries
 * from the server, collects them in adList through addAd, and gives them to the banner widget,
 * whose clicks open a web page with the user id appended.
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
import com.milevik.qixinginfo.activity.ZhuanJiaDianPing02Activity;
import com.milevik.qixinginfo.analytics.EventTracker;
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

public class ZhuanJiaDianPing03Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String placeholder = "";
    private Context mContext;
    /**
     * Holds the caller's list as given, not a copy, so changes the caller makes show up once the
     * adapter is notified; it is read on every count, type and bind call.
     */
    private List<DaoQiFenXiBean> dataList;
    /**
     * Filled by loadBanner's response handler and read both by the banner adapter and, by
     * position, by the banner click listener, so both always see the same entries in the same
     * order.
     */
    private ArrayList<ADInfo> adList;
    private ZhuanJiaDianPing02Activity parentActivity;


    public ZhuanJiaDianPing03Adapter(Context context, List<DaoQiFenXiBean> dataList, ZhuanJiaDianPing02Activity callback) {
        this.mContext = context;
        this.dataList = dataList;
        this.parentActivity = callback;
        adList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner header: 5 articles give 6 rows, and a null list still gives
        // the banner row alone.
        int count = 1;
        if (dataList != null) {
            count += dataList.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner; later positions map to dataList index position - 1, so
        // position 3 reads index 2.
        if (position ==0){
            return 1;
        }else if ("1".equals(dataList.get(position-1).getIs_top())){
          return 2;
        }else {
            // img_type "0" is text only, "1" is one image and "2" is three images; any other value
            // falls through to the plain text layout.
            if ("0".equals(dataList.get(position-1).getImg_type())){
               return 3;
            }else if ("1".equals(dataList.get(position-1).getImg_type())){
               return 4;
            }else if ("2".equals(dataList.get(position-1).getImg_type())){
                return 5;
            }
        }
        return 3;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These type numbers must match the values returned by getItemViewType, since RecyclerView
        // passes that value straight in here.
        switch (viewType) {
            case 1://banner 头
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news_header, parent, false);
                return new BannerViewHolder(headerView);
            case 2: // 置顶：标题+时间
                View hTimeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi04, parent, false);
                return new TextTimeViewHolder(hTimeView);
            case 3: // 标题+时间
                View hTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi, parent, false);
                return new TextViewHolder(hTitleView);
            case 4://单图
                View leftImageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi03, parent, false);
                return new OneImageViewHolder(leftImageView);
            case 5://三张图
                View vImageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_fenxi02, parent, false);
                return new ThreeImageViewHolder(vImageView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class, not on the type number; every article branch reads the
        // item at position - 1 to skip the banner row.
        if (holder instanceof BannerViewHolder) {
            loadBanner(((BannerViewHolder) holder).banner);
        } else if (holder instanceof TextTimeViewHolder) {
            final DaoQiFenXiBean item = dataList.get(position - 1);
            TextTimeViewHolder itemHolder = (TextTimeViewHolder) holder;
            itemHolder.mTvContent.setText(item.getTitle());
            // addtime is taken as seconds in a numeric string and scaled to milliseconds, so
            // "1600000000" becomes 1600000000000; Long.valueOf throws NumberFormatException for a
            // non-numeric value.
            long time = Long.valueOf(item.getAddtime()) * 1000;
            itemHolder.timeView.setText(DateUtils.formatTime(time));
            // A new listener is set on every bind, replacing the one left by a recycled row, so a
            // click always opens the item now shown; item is final so the anonymous class can
            // capture it.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> param = new HashMap<>();
                    param.put("mType", "2");
                    param.put("newsid", item.getId());
                    // The analytics event is sent before the detail screen starts, carrying the
                    // same news id that goes into the intent extra.
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", param, 1);
                    // Concatenating with an empty string makes the extra a String, which the
                    // detail screen reads under the key "newsid".
                    intent.putExtra("newsid", "" + item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof TextViewHolder) {
            final DaoQiFenXiBean item = dataList.get(position - 1);
            TextViewHolder itemHolder = (TextViewHolder) holder;
            itemHolder.mTvContent.setText(item.getTitle());
            long time = Long.valueOf(item.getAddtime()) * 1000;
            itemHolder.timeView.setText(DateUtils.formatTime(time));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> param = new HashMap<>();
                    param.put("mType", "2");
                    param.put("newsid", item.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", param, 1);
                    intent.putExtra("newsid", "" + item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof OneImageViewHolder) {
            final DaoQiFenXiBean item = dataList.get(position - 1);
            OneImageViewHolder itemHolder = (OneImageViewHolder) holder;
            itemHolder.mTvContent.setText(item.getTitle());
            long time = Long.valueOf(item.getAddtime()) * 1000;
            itemHolder.timeView.setText(DateUtils.formatTime(time));
            // Only the first entry of img_list is shown in the single-image layout.
            ImageLoader.loadImageNoPlaceholder(mContext, item.getImg_list().get(0), itemHolder.imageView);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> param = new HashMap<>();
                    param.put("mType", "2");
                    param.put("newsid", item.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", param, 1);
                    intent.putExtra("newsid", "" + item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof ThreeImageViewHolder) {
            // The three-image layout shows no time and loads entries 0, 1 and 2 of img_list into
            // the three image views in order.
            final DaoQiFenXiBean item = dataList.get(position - 1);
            ThreeImageViewHolder itemHolder = (ThreeImageViewHolder) holder;
            itemHolder.mTvContent.setText(item.getTitle());
            ImageLoader.loadImageNoPlaceholder(mContext, item.getImg_list().get(0), itemHolder.imageOne);
            ImageLoader.loadImageNoPlaceholder(mContext, item.getImg_list().get(1), itemHolder.imageTwo);
            ImageLoader.loadImageNoPlaceholder(mContext, item.getImg_list().get(2), itemHolder.imageThree);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, InformationDetailsActivity.class);
                    Map<String, String> param = new HashMap<>();
                    param.put("mType", "2");
                    param.put("newsid", item.getId());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", param, 1);
                    intent.putExtra("newsid", "" + item.getId());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        /**
         * Looks up the banner widget once when the holder is created, so binds reuse it instead of
         * searching the view tree.
         */
        BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView timeView;

        public TextViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Uses the same view ids as TextViewHolder; the two differ only in the layout they are
     * inflated from.
     */
    class TextTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView timeView;

        public TextTimeViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    class OneImageViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private TextView timeView;
        private ImageView imageView;

        public OneImageViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            imageView = (ImageView) view.findViewById(R.id.img01);
        }
    }

    class ThreeImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageOne, imageTwo, imageThree;
        private TextView mTvContent;

        /**
         * Maps img01, img02 and img03 to the first, second and third images that onBindViewHolder
         * loads.
         */
        public ThreeImageViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            imageOne = (ImageView) view.findViewById(R.id.img01);
            imageTwo = (ImageView) view.findViewById(R.id.img02);
            imageThree = (ImageView) view.findViewById(R.id.img03);
        }
    }

    /**
     * Entries with a null or empty image URL are dropped here, so adList holds only entries that
     * have an image; clickUrl is stored as the ad's content and read back on click.
     */
    private void addAd(String url, String clickUrl, String mutual) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ADInfo bannerAd = new ADInfo();
        bannerAd.setUrl(url);
        bannerAd.setMutual(mutual);
        bannerAd.setContent(clickUrl);
        adList.add(bannerAd);
    }

    /**
     * Runs every time the banner row is bound, so each bind sends a fresh request and rebuilds the
     * banner from the response.
     */
    private void loadBanner(Banner banner) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", "31");
        map.put("token", PreferenceStore.getUTDeviceToken(mContext));
        // The request is asynchronous; the banner changes only when the callback below runs.
        HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + "Urlapi/getBanner")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object obj, int id) {
                        parseBanners((String) obj, id);
                    }

                    public void parseBanners(String response, int id) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            LogUtil.info("hxx", response);
                            int code = jsonObj.getInt("code");
                            // Only code 0 is handled; any other code leaves the banner and adList
                            // as they were.
                            if (code == 0) {
                                JSONArray data = jsonObj.getJSONArray("data");
                                if (data.length() < 1) {
                                    // With an empty data array this call returns at once inside
                                    // addAd because the URL is empty, so adList keeps whatever it
                                    // held before.
                                    addAd("", "", "");
                                } else {
                                    if (adList != null) {
                                        // Cleared before refilling so that repeated binds of the
                                        // banner row do not stack duplicate entries.
                                        adList.clear();
                                    }
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject ad = data.getJSONObject(i);
                                        // getString throws JSONException when "url" is missing;
                                        // the catch below then ends parsing before setAdapter,
                                        // leaving the entries added so far in adList.
                                        String url = ad.getString("url");
                                        // clickUrl and mutual are optional; a missing or JSON-null
                                        // value becomes an empty string, which later makes a click
                                        // do nothing or choose the default page.
                                        String clickUrl = ad.isNull("clickUrl") ? "" : ad.getString("clickUrl");
                                        String mutual = ad.isNull("mutual") ? "" : ad.getString("mutual");
                                        addAd(url, clickUrl, mutual);
                                    }
                                }
                                // A new adapter over adList is set on every successful response;
                                // FIT_XY stretches each image to fill the slide, and Glide is
                                // called only for a non-empty URL.
                                banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {
                                    @Override
                                    public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        if (holder.imageView != null && holder.itemView != null && data.getUrl() != null
                                                && !TextUtils.isEmpty(data.getUrl())) {
                                            Glide.with(holder.itemView).load(data.getUrl()).into(holder.imageView);
                                        }
                                    }
                                }).setIndicator(new RectangleIndicator(mContext))
                                        .setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(Object data, int position) {
                                                Intent intent = new Intent();
                                                String mutual = adList.get(position).getMutual();
                                                LogUtil.info("hxx", "mutual---" + mutual);
                                                // getUser() is read on every click; a user id must
                                                // be available there, because it is appended to the
                                                // page URL.
                                                String userId = UserManager.getInstance().getUser().getUserId();
                                                String viewUrl = adList.get(position).getContent();
                                                // An entry with no click URL is shown but does
                                                // nothing when tapped.
                                                if (viewUrl != null && !TextUtils.isEmpty(viewUrl)) {
                                                    // "phone_charge" opens WebPhoneChargeActivity; "web"
                                                    // and every other mutual value open WebH5Activity.
                                                    if (mutual.equals("web")) {
                                                        intent.setClass(mContext, WebH5Activity.class);
                                                    } else if (mutual.equals("phone_charge")) {
                                                        intent.setClass(mContext, WebPhoneChargeActivity.class);
                                                    } else {
                                                        intent.setClass(mContext, WebH5Activity.class);
                                                    }
                                                    // Picks the separator by whether a query already
                                                    // exists: "page?b=1" becomes "page?b=1&userId=U" and
                                                    // "page" becomes "page?userId=U".
                                                    if (viewUrl.contains("?")) {
                                                        intent.putExtra("url", viewUrl + "&userId=" + userId);
                                                    } else {
                                                        intent.putExtra("url", viewUrl + "?userId=" + userId);
                                                    }
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any parsing or binding error is printed and swallowed, so the banner
                            // keeps its earlier state.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                });
    }
}
