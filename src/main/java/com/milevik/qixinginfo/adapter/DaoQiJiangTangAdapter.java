/*
 * Shows a list of video lesson cards, each with a title and a top image, and lets the user share a
 * card or open it in a web view. Both the share handler and the row click build the same play URL
 * from the card's video id and the current user's id, and sign it with
 * CommonUtil.buildSignedParams. The share path passes the URL, title and image to
 * CommonUtil.shareOffer. The row click first records an analytics event, then starts WebH5Activity
 * with the URL. The adapter keeps the caller's list and reads rows from it at bind time.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.DaoQiJiangTangBean;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoQiJiangTangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept as the caller's list object, not a copy, so the caller must notify the adapter after
     * changing it.
     */
    private List<DaoQiJiangTangBean> beans;

    public DaoQiJiangTangAdapter(Context context, List<DaoQiJiangTangBean> beans) {
        mContext = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return beans == null ? 0 : beans.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only holder factory here and it
        // always returns this type.
        DaoQiJiangTangViewHolder viewHolder = (DaoQiJiangTangViewHolder) holder;
        final DaoQiJiangTangBean bean = beans.get(position);
        viewHolder.mTvContent.setText(bean.getTitle());
        ImageLoader.loadImageNoPlaceholder(mContext, bean.getTop_img(), viewHolder.ivTopImg);

        // The whole share step runs inside a catch-all, so a failure while building the link or
        // sharing is printed and the tap does nothing.
        viewHolder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The user id stays an empty string when looking up the current user throws,
                    // so sharing still works without a user and the query carries empty memberId
                    // and userId.
                    String userId = "";
                    try {
                        userId = UserManager.getInstance().getUser().getUserId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The map repeats the four query values written into the URL below, so that
                    // the apiToken is computed over the same values the link carries.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("videoId", bean.getVideo_id());
                    params.put("memberId", userId);
                    params.put("userId", userId);
                    params.put("is_app", "true");

                    String title = bean.getTitle();
                    String content = bean.getTitle();
                    // For video id 42 and user 7, the link ends with
                    // play/index?videoId=42&memberId=7&userId=7&is_app=true&apiToken= followed by
                    // whatever buildSignedParams returns for those four pairs.
                    String uri = ApiConfig.tradeHead + "/video.php//play/index?videoId=" + bean.getVideo_id() + "&memberId=" + userId + "&userId=" + userId + "&is_app=true&apiToken=" + CommonUtil.buildSignedParams(params);
                    String headImg = bean.getTop_img();
                    LogUtil.info("dev", "headImg" + headImg);
                    // An empty image, or one the server sent as the literal text "null", is
                    // replaced by a fixed default logo so the share always has a picture.
                    if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
                        headImg = "http://img.example/app/share/logo.jpg";
                    }
                    // The title is passed as both the share title and the share body text.
                    CommonUtil.shareOffer(mContext, null, title, content, headImg, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        {
            // A row tap opens the same signed play URL in WebH5Activity. Unlike the share path,
            // nothing here catches exceptions other than those from the user lookup.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = "";
                    try {
                        userId = UserManager.getInstance().getUser().getUserId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("videoId", bean.getVideo_id());
                    params.put("memberId", userId);
                    params.put("userId", userId);
                    params.put("is_app", "true");

                    // The event attributes carry a fixed mType of "1" and the video id under the
                    // name "daoqi_shipin_tuwen_detail".
                    Map<String, String> eventAttr = new HashMap<>();
                    eventAttr.put("mType", "1");
                    eventAttr.put("videoId", bean.getVideo_id());
                    EventTracker.trackEvent(mContext, "daoqi_shipin_tuwen_detail", eventAttr, 1);

                    Intent intent = new Intent(mContext, WebH5Activity.class);
                    // WebH5Activity reads the page to load from the "url" extra.
                    intent.putExtra("url", ApiConfig.tradeHead + "/video.php//play/index?videoId=" + bean.getVideo_id() + "&memberId=" + userId + "&userId=" + userId + "&is_app=true&apiToken=" + CommonUtil.buildSignedParams(params));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public DaoQiJiangTangViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daoqi_jiangtang, parent, false);
        return new DaoQiJiangTangViewHolder(view);
    }

    /**
     * Looks up its views once so each bind only sets text, the image and the listeners.
     */
    private class DaoQiJiangTangViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private ImageView ivTopImg;
        private LinearLayout llComment, llShare;


        public DaoQiJiangTangViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivTopImg = (ImageView) itemView.findViewById(R.id.img_content);
            llShare = (LinearLayout) itemView.findViewById(R.id.lin_fenxiang);
            llComment = (LinearLayout) itemView.findViewById(R.id.lin_pinglun);
        }
    }
}
