/*
 * Lists second-hand postings below one banner row that holds an image carousel and a search bar.
 * The constructor requests banners from the server. The reply fills bannerList and calls
 * notifyItemChanged(0), and binding the banner row hands the carousel a copy of that list. The
 * carousel's click handler reads bannerList by index to send taps to web or phone-charge pages.
 * Posting rows start at adapter position 1, open GongQiuDetailActivity on tap, and send a like
 * through praiseItem, which updates the item and rebinds the list. Taps on the search bar go to
 * OnSearchClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.GongQiuDetailActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WebPhoneChargeActivity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GongQiuBean> itemList;
    /**
     * Image URL passed to addBanner when the server returns an empty banner array.
     */
    private String defaultBannerUrl = "";
    /**
     * Holds banners in server order; its indices match carousel positions because the carousel is
     * bound with a copy of this list.
     */
    private ArrayList<ADInfo> bannerList;
    // number of banner rows shown before the list items
    private int bannerCount = 1;
    /**
     * Optional; the search-bar click checks for null before calling it.
     */
    private OnSearchClickListener listener;

    public SecondHandAdapter(Context context, List<GongQiuBean> itemList) {
        this.mContext = context;
        this.itemList = itemList;
        bannerList = new ArrayList<>();
        // Banners load asynchronously. The banner row copies bannerList when it is bound, so it
        // is rebound when they arrive.
        loadBanners();
    }

    public void setOnSearchClickListener(OnSearchClickListener l) {
        this.listener = l;
    }

    public interface OnSearchClickListener {
        public void onSearchClick(View view);
    }


    @Override
    public int getItemCount() {
        // A null list still yields the banner row, so the carousel and search bar show even with
        // no postings.
        return itemList == null ? bannerCount : bannerCount + itemList.size();
    }

    /**
     * With bannerCount 1 only position 0 is a banner; with 0, every position would be a posting.
     */
    private boolean isBannerPosition(int position) {
        return bannerCount != 0 && position < (bannerCount);
    }

    @Override
    public int getItemViewType(int position) {
        if (isBannerPosition(position)) {
            // 1 is the banner type and 2 the posting type; onCreateViewHolder switches on the same
            // two numbers and returns null for any other.
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_second_banner_layout, parent, false);
                return new BannerViewHolder(inflate);
            }
            case 2: {
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_second_hand_layout, parent, false);
                return new SecondHandViewHolder(inflate);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {

            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            LogUtil.info("hxx", "infos" + bannerList.toString());
            bannerHolder.llPriceSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSearchClick(view);
                    }
                }
            });
            // The carousel gets a snapshot of bannerList, so later changes reach it only when this
            // row is rebound, which loadBanners triggers with notifyItemChanged(0).
            bannerHolder.banner.setAdapter(new BannerImageAdapter<ADInfo>(new ArrayList<>(bannerList)) {
                @Override
                public void onBindView(BannerImageHolder holder, ADInfo data, int position, int size) {
                    bindImage(holder, data, position, size);
                }

                public void bindImage(BannerImageHolder holder, ADInfo data, int position, int size) {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Glide.with on the row's view ties the load to the lifecycle of the screen
                    // that holds the row.
                    Glide.with(holder.itemView).load(data.getUrl()).into(holder.imageView);
                }
            }).setIndicator(new RectangleIndicator(mContext)).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    Intent intent = new Intent();
                    // Reads the live list at the tapped index, which matches the carousel's
                    // snapshot as long as no banner reload has landed since the last bind.
                    String mutual = bannerList.get(position).getMutual();
                    String uid = UserManager.getInstance().getUser().getUserId();
                    String clickUrl = bannerList.get(position).getContent();
                    // A blank click target, or the literal text "null", makes the banner do
                    // nothing.
                    if (TextUtils.isEmpty(clickUrl) || "null".equals(clickUrl)) {

                    } else {
                        // Mall links open WebH5Activity with the user id appended as both memberId
                        // and userId, always starting a new query with "?".
                        if (clickUrl.contains("mall.example")) {
                            Intent intentTemp = new Intent();
                            intentTemp.setClass(mContext, WebH5Activity.class);
                            intentTemp.putExtra("url", clickUrl + "?memberId=" + uid + "&userId=" + uid);
                            mContext.startActivity(intentTemp);
                        } else {
                            // Any other mutual value leaves the intent without a target, and the
                            // getComponent check below then skips starting it.
                            if (mutual.equals("web")) {
                                intent.setClass(mContext, WebH5Activity.class);
                            } else if (mutual.equals("phone_charge")) {
                                intent.setClass(mContext, WebPhoneChargeActivity.class);
                            }
                            // Appends userId with "&" when the link already has a query: "a?b=1"
                            // becomes "a?b=1&userId=42", while "a" becomes "a?userId=42".
                            if (clickUrl.contains("?")) {
                                intent.putExtra("url", clickUrl + "&userId=" + uid);
                            } else {
                                intent.putExtra("url", clickUrl + "?userId=" + uid);
                            }
                            if (intent.getComponent() != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });

        } else if (holder instanceof SecondHandViewHolder) {
            final SecondHandViewHolder itemHolder = (SecondHandViewHolder) holder;
            // Postings follow the single banner row, so adapter position 1 reads itemList index 0;
            // this offset is fixed at 1 rather than taken from bannerCount.
            final GongQiuBean item = itemList.get(position - 1);
            // imgUrl holds comma-separated URLs; only the first is shown as the thumbnail, and a
            // value with no comma is used whole.
            String[] strings = item.getImgUrl().split(",");
            ImageLoader.loadImage(mContext, strings[0], itemHolder.ivHead, R.mipmap.ic_empty);
            itemHolder.mTvTitle.setText(item.getTitle());
            itemHolder.mTvContent.setText(item.getContent());
            String address = item.getAddress();
            // Removes every literal "null" piece, so an address built as "Road 5null" shows as
            // "Road 5".
            if (address.contains("null")) {
                address = address.replace("null", "");
            }
            itemHolder.tvAddress.setText(address);
            itemHolder.tvAuth.setText(item.getName());
            itemHolder.tvScanNum.setText(item.getWhoSeenMeNum() + "");
            Drawable drawable;
            // 0 means not yet liked and shows the outline icon; any other value shows the filled
            // icon.
            if (item.getHasZan() == 0) {
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_zan_n);
            } else {
                drawable = mContext.getResources().getDrawable(R.mipmap.ic_zan_p);
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // size first; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHolder.tvZanNum.setCompoundDrawables(drawable, null, null, null);
            itemHolder.tvZanNum.setText(item.getZanNum() + "");
            itemHolder.tvZanNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's TextView so a successful like can swap its icon at once.
                    praiseItem(item, itemHolder.tvZanNum);
                }
            });
            // mTime holds seconds and is parsed as a long; multiplying by 1000 gives milliseconds,
            // so 1700000000 becomes 1700000000000.
            itemHolder.tvTime.setText(DateUtils.formatTime(Long.parseLong(item.getmTime()) * 1000));
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GongQiuDetailActivity.class);
                    // The whole GongQiuBean goes into the extra named "vo", which putExtra accepts
                    // only for a Serializable or Parcelable type.
                    intent.putExtra("vo", item);
                    intent.putExtra("type", item.getType());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Already-liked items only get a toast and send no request. Otherwise it posts the user id and
     * the posting's id. On code 0 it fills the icon, adds one to the count and marks the item
     * liked; on any other code it shows the server's msg. Both outcomes end with
     * notifyDataSetChanged, so the row text is redrawn from the updated item.
     */
    private void praiseItem(final GongQiuBean item, final TextView tvZanNum) {
        if (item.getHasZan() == 1) {
            ToastUtil.show(mContext, "已经赞过啦");
            return;
        }
        String url = ApiConfig.APPURL + "secondhandzan";
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("id", item.getsId());
        HttpManager.createFormBuilder().url(url).params(params)
                .build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((String) response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_zan_p);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvZanNum.setCompoundDrawables(drawable, null, null, null);
                        item.setZanNum(item.getZanNum() + 1);
                        item.setHasZan(1);
                    } else {
                        ToastUtil.show(mContext, jsonObject.getString("msg"));
                    }
                    // Rebinding every row puts the new count into tvZanNum; the icon change above
                    // already covered the tapped view before this rebind.
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Sends tag "6" with the device token. Only a code 0 reply changes anything: an empty data
     * array adds defaultBannerUrl with no click target, while a non-empty one replaces bannerList
     * entry by entry. A JSON error or a non-zero code leaves the banners as they were.
     */
    private void loadBanners() {
        Map<String, String> map = new HashMap<>();
        map.put("tag", "6");
        map.put("token", PreferenceStore.getUTDeviceToken(mContext));
        String url = ApiConfig.APPURLNEW + "Urlapi/getBanner";
        HttpManager.createFormBuilder()
                .url(url)
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");

                            if (code == 0) {
                                JSONArray dataArray = object.getJSONArray("data");
                                // This branch appends without clearing, so earlier banners remain
                                // next to the default.
                                if (dataArray.length() < 1) {
                                    addBanner(defaultBannerUrl, "", "");
                                } else {
                                    if (bannerList != null) {
                                        bannerList.clear();
                                    }
                                    String imgUrl;
                                    String clickUrl;
                                    String mutual;
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject subObject = dataArray.getJSONObject(i);
                                        imgUrl = subObject.getString("url");
                                        // A missing or JSON-null clickUrl or mutual becomes an
                                        // empty string, which the click handler treats as no
                                        // target or as an unknown mutual.
                                        if (!subObject.isNull("clickUrl")) {
                                            clickUrl = subObject.getString("clickUrl");
                                        } else {
                                            clickUrl = "";
                                        }
                                        if (!subObject.isNull("mutual")) {
                                            mutual = subObject.getString("mutual");
                                        } else {
                                            mutual = "";
                                        }
                                        addBanner(imgUrl, clickUrl, mutual);
                                    }
                                }
                                // Rebinds row 0 so the carousel takes a fresh copy of bannerList.
                                notifyItemChanged(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }


    /**
     * Entries with a null or empty image URL are dropped, so bannerList can be shorter than the
     * server's array.
     */
    private void addBanner(String imgUrl, String clickUrl, String mutual) {
        if (imgUrl == null || imgUrl.isEmpty()) {
            return;
        }
        ADInfo info = new ADInfo();
        info.setUrl(imgUrl);
        info.setContent(clickUrl);
        info.setMutual(mutual);
        bannerList.add(info);
    }

    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;
        private LinearLayout llPriceSearch;
        private TextView etSearchKeys;
        private ImageView ivSearch;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            etSearchKeys = itemView.findViewById(R.id.et_search_keys);
            ivSearch = itemView.findViewById(R.id.iv_search);
            llPriceSearch = itemView.findViewById(R.id.rl_price_search);
        }
    }

    private class SecondHandViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private TextView mTvTitle;
        private TextView mTvContent;
        private TextView tvAddress;
        private TextView tvAuth;
        private TextView tvScanNum;
        private TextView tvZanNum;
        private TextView tvTime;

        public SecondHandViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvAuth = (TextView) itemView.findViewById(R.id.tv_auth);
            tvScanNum = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tvZanNum = (TextView) itemView.findViewById(R.id.tv_zan_num);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
