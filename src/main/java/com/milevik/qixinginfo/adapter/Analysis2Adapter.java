/*
 * Renders analysis entries as rows with a logo, title, time, HTML-formatted content and a follow
 * label. The logo is either a loaded image or a short keyword badge. Tapping content that holds
 * the price phrase starts a pay-info request, but only for a logged-in user. Tapping any other
 * content opens a signed factory-detail web page. Follow taps go to the host through
 * OnFollowClickListener. A channel set with setChannelCity supplies an fpt that is used before the
 * item's own fpt.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.bean.AnalysisVo2;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class Analysis2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Held by reference from the constructor. A null list shows nothing.
     */
    private List<AnalysisVo2> analysisList;

    /**
     * Optional. When it is set and has a non-empty fpt, content taps use that fpt in place of the
     * item's.
     */
    private ChannelCityVo channelCity;

    public Analysis2Adapter(Context context, List<AnalysisVo2> list) {
        mContext = context;
        analysisList = list;
    }

    @Override
    public int getItemCount() {
        return analysisList == null ? 0 : analysisList.size();
    }

    public void setChannelCity(ChannelCityVo channelCity) {
        this.channelCity = channelCity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public Analysis2ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_analysis2, parent, false);
        return new Analysis2ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Analysis2ViewHolder viewHolder = (Analysis2ViewHolder) holder;
        AnalysisVo2 analysisVo2 = analysisList.get(position);
        // The image path needs logo_type "1" and a non-empty URL. Everything else falls to the
        // text badge, whose colors go through Color.parseColor, which throws
        // IllegalArgumentException on a malformed color string.
        if ("1".equals(analysisVo2.getLogo_type()) && !TextUtils.isEmpty(analysisVo2.getLogo_img_url())) {
            ImageLoader.loadImageNoPlaceholder(holder.itemView.getContext(), analysisVo2.getLogo_img_url(), viewHolder.logoImage);
            viewHolder.logoImage.setVisibility(View.VISIBLE);
            viewHolder.logoText.setVisibility(View.GONE);
        } else {
            viewHolder.logoImage.setVisibility(View.GONE);
            viewHolder.logoText.setVisibility(View.VISIBLE);
            viewHolder.logoLayout.setBackgroundColor(Color.parseColor(analysisVo2.getLogo_keyword_backgroup()));
            viewHolder.logoText.setTextColor(Color.parseColor(analysisVo2.getLogo_keyword_color()));
            // The keyword is cut to at most four characters, and a newline goes after every pair.
            // For example, "ABCDE" becomes "ABCD", then "AB\nCD\n", and trim leaves "AB\nCD".
            // "ABC" becomes "AB\nC", and "A" has no pair so it stays as is.
            String subText = analysisVo2.getLogo_keyword().length() > 4 ? analysisVo2.getLogo_keyword().substring(0, 4) : analysisVo2.getLogo_keyword();
            subText = subText.replaceAll("(.{2})", "$1\n").trim();
            viewHolder.logoText.setText(subText);
        }

        viewHolder.mTvTitle.setText(analysisVo2.getName());
        viewHolder.timeView.setText(analysisVo2.getAdd_time());
        // The text is first made half-width, then the phrase "查看价格" is swapped for a blue "查看"
        // font tag, which Html.fromHtml below turns into colored text.
        String content = StringUtils.toHalfWidth(analysisVo2.getContent()).replace("查看价格", "<font color='#000CFF'>查看</font>");
        if (analysisVo2.isIs_img_list()) {
            // For image entries an icon is put in front of the text. Two spaces are appended, the
            // ImageSpan covers only index 1 to 2 (the second space), and one more space separates
            // the icon from the content.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.readjust);
            drawable.setBounds(-3, -3, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.append("  ");
            ssb.setSpan(span, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            ssb.append(Html.fromHtml(content));
            viewHolder.mTvContent.setText(ssb);
        } else {
            viewHolder.mTvContent.setText(Html.fromHtml(content));
        }

        // The click test uses the raw content, not the converted HTML. With the phrase present, a
        // logged-out user is sent to login. Otherwise the channel fpt is tried first and then the
        // item fpt, and if both are empty nothing happens. Without the phrase, the entry's id and
        // factory_id go into RequestSigner.buildLoginUrl for "factory_detail", and the result
        // opens in WebH5Activity.
        viewHolder.mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analysisVo2.getContent().contains("查看价格")) {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(mContext);
                    } else {
                        if (channelCity != null && !TextUtils.isEmpty(channelCity.getFpt())) {
                            ProductApi.getPayInfo(channelCity.getFpt(), new FollowPayCallback(mContext));
                        } else {
                            if (analysisVo2 != null && !TextUtils.isEmpty(analysisVo2.getFpt())) {
                                ProductApi.getPayInfo(analysisVo2.getFpt(), new FollowPayCallback(v.getContext()));
                            }
                        }
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("detailId", analysisVo2.getId());
                    params.put("fid", analysisVo2.getFactory_id());
                    String url = RequestSigner.buildLoginUrl("factory_detail", params);
                    WebH5Activity.openUrl(mContext, url, false);
                }
            }
        });

        // The label is reset on every bind, so recycled rows always match the item's is_follow
        // flag.
        if (analysisVo2.isIs_follow()) {
            viewHolder.followView.setText("已关注");
        } else {
            viewHolder.followView.setText("关注");
        }

        // The listener field is read at click time, so setFollowListener may be called after
        // binding. The position passed is the one captured at bind time.
        viewHolder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(followListener != null){
                    followListener.onFollowClick(viewHolder.followView,analysisVo2,position);
                }
            }
        });
    }

    private OnFollowClickListener followListener;

    public void setFollowListener(OnFollowClickListener followListener) {
        this.followListener = followListener;
    }

    /**
     * Host callback that gets the follow label view, the entry and its bound position, so it can
     * update the label itself.
     */
    public interface OnFollowClickListener{
        void onFollowClick(TextView view, AnalysisVo2 vo, int pos);
    }

    private class Analysis2ViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;

        private TextView logoText;
        private ImageView logoImage;

        private RelativeLayout logoLayout;
        private LinearLayout msgBackground;

        private TextView mTvTitle;
        private TextView mTvContent;

        private TextView followView;

        public Analysis2ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            logoText = itemView.findViewById(R.id.tv_logo);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            msgBackground = itemView.findViewById(R.id.ll_msg_bg);
            logoLayout = itemView.findViewById(R.id.rl_logo);
            logoImage = itemView.findViewById(R.id.iv_logo);
            followView = itemView.findViewById(R.id.tv_guanzhu);
        }
    }
}
