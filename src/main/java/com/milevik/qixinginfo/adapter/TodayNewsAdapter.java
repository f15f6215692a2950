/*
 * Shows a news list under a banner header: position 0 is always the banner row, and each later
 * position shows newsList entry position - 1. Binding the header calls loadBanners, which posts a
 * form request and parses the JSON reply into adList through addAd. It then gives the banner a
 * fresh image adapter and click handler. A banner click opens a web activity chosen by the ad's
 * mutual value, with the user's id appended to the click address, and news row clicks go to the
 * listener set with setOnItemClickListener.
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
import com.milevik.qixinginfo.activity.TodayNewsActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.bean.NewsVo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.util.DateUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class TodayNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnNewsClickListener itemClickListener;
    private List<NewsVo> newsList;
    /**
     * Banner entries filled by loadBanners; the banner adapter and the banner click handler both
     * read this same list, so a banner index is an index into it.
     */
    private ArrayList<ADInfo> adList;

    private final String placeholderText = "";
    /**
     * Used only as the lifecycle owner passed to the banner.
     */
    private TodayNewsActivity activity;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; they must stay
     * distinct.
     */
    private int headerType = 1;
    private int itemType = 2;

    public TodayNewsAdapter(TodayNewsActivity activity, Context context, List<NewsVo> newsList) {
        this.mContext = context;
        this.newsList = newsList;
        this.activity = activity;
        adList = new ArrayList<>();

    }

    public void setOnItemClickListener(OnNewsClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, so 4 news items give types 1,2,2,2,2 for the 5
        // rows counted by getItemCount.
        if (position == 0) {
            return headerType;
        } else {
            return itemType;
        }

    }


    // one extra row for the banner header at position 0
    @Override
    public int getItemCount() {
        return (newsList != null ? 1 + newsList.size() : 1);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == headerType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == itemType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_news, parent, false);
            holder = new NewsViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;
            // Subtract one for the header row: adapter position 3 shows newsList.get(2).
            final NewsVo newsVo = newsList.get(position - 1);
            // The 1000L literal makes the product a long, so a large addtime value is scaled by
            // 1000 without overflowing int before formatting.
            newsHolder.addTimeText.setText(DateUtils.formatTime(newsVo.getAddtime() * 1000L));
            newsHolder.mTvTitle.setText(newsVo.getTitle());
            newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it stays right after rows move; it counts the header, so the news index
                        // is this value minus one.
                        itemClickListener.onItemClick(v, newsVo, holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Every bind of the header starts a new banner request and later replaces the banner's
            // adapter.
            loadBanners(headerHolder.banner);

        }
    }


    private class NewsViewHolder extends RecyclerView.ViewHolder {

        private TextView addTimeText;
        private TextView mTvTitle;


        public NewsViewHolder(View itemView) {
            super(itemView);

            addTimeText = (TextView) itemView.findViewById(R.id.add_time);

            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);

        }

    }

    /**
     * header banner
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }


    }

    public interface OnNewsClickListener {
        void onItemClick(View view, NewsVo task, int position);
    }

    /**
     * Entries whose image url is null or empty are dropped here and never reach the banner.
     */
    private void addAd(String url, String clickContent, String mutual) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ADInfo adInfo = new ADInfo();
        adInfo.setUrl(url);
        adInfo.setMutual(mutual);
        adInfo.setContent(clickContent);
        adList.add(adInfo);
    }


    /**
     * Requests the banner list with a fixed tag and the device token, and rebuilds the banner only
     * on a code 0 reply; a request error, another code or a JSON error leaves the banner as it
     * was.
     */
    private void loadBanners(Banner banner) {

        Map<String, String> params = new HashMap<>();
        String tag = "31";
        params.put("tag", tag);
        params.put("token", PreferenceStore.getUTDeviceToken(mContext));
        HttpManager.createFormBuilder().url(ApiConfig.baseUrl + "Urlapi/getBanner").params(params).build().execute(new ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int requestCode) {
            }

            @Override
            public void onResponse(String response, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtil.info("hxx", response);
                    if (jsonObject.getInt("code") != 0) return;
                    JSONArray data = jsonObject.getJSONArray("data");
                    // addAd ignores an empty url, so an empty data array adds nothing and adList
                    // keeps the entries of the previous load; the banner is still given a new
                    // adapter over that list.
                    if (data.length() < 1) {
                        addAd("", "", "");
                    } else {
                        if (adList != null) {
                            // Cleared only when new entries arrive, so a reload replaces old ads
                            // instead of appending to them.
                            adList.clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            String imgUrl = object.getString("url");
                            String url = "";
                            // clickUrl and mutual may be absent or JSON null; both then default to
                            // an empty string, and an empty clickUrl makes the later banner click
                            // do nothing.
                            if (!object.isNull("clickUrl")) {
                                url = object.getString("clickUrl");
                            }
                            String mutual = "";
                            if (!object.isNull("mutual")) {
                                mutual = object.getString("mutual");
                            }
                            addAd(imgUrl, url, mutual);
                        }
                    }
                    // The adapter wraps adList itself, so banner positions line up with adList
                    // indices.
                    banner.setAdapter(new BannerImageAdapter<ADInfo>(adList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                            bindImage(holder, data, position, size);
                        }

                        public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                            // FIT_XY stretches each image to fill the banner slot regardless of
                            // aspect ratio.
                            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            if (holder.imageView != null && holder.itemView != null && data.getUrl() != null && !TextUtils.isEmpty(data.getUrl())) {
                                Glide.with(holder.itemView).load(data.getUrl()).into(holder.imageView);
                            }
                        }
                    })
                            .addBannerLifecycleObserver(activity)
                            .setIndicator(new RectangleIndicator(mContext)).setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // The target comes from mutual: phone_charge opens
                            // WebPhoneChargeActivity, while web and every other value open
                            // WebH5Activity.
                            Intent intent = new Intent();
                            String mutual = adList.get(position).getMutual();
                            LogUtil.info("hxx", "mutual---" + mutual);
                            String userId = UserManager.getInstance().getUser().getUserId();
                            String content = adList.get(position).getContent();
                            // An ad without click content is display-only and opens nothing.
                            if (content == null || TextUtils.isEmpty(content)) return;
                            if (mutual.equals("web")) {
                                intent.setClass(mContext, WebH5Activity.class);
                            } else if (mutual.equals("phone_charge")) {
                                intent.setClass(mContext, WebPhoneChargeActivity.class);
                            } else {
                                intent.setClass(mContext, WebH5Activity.class);
                            }
                            // The user id becomes a new query or is added to an existing one:
                            // page?x=1 becomes page?x=1&userId=7, and page becomes page?userId=7.
                            if (content.contains("?")) {
                                content = content + "&userId=" + userId;
                            } else {
                                content = content + "?userId=" + userId;
                            }
                            intent.putExtra("url", content);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    // Parse failures are only printed; the banner keeps its previous state.
                    e.printStackTrace();
                }

            }

        });
    }
}
