/*
 * Lists AnalysisItem entries with a dot-prefixed title, a time formatted from a seconds timestamp,
 * and HTML content in which asterisk masks show as a blue "查看". Tapping content whose raw text has
 * a mask asks a logged-out user to log in. For a logged-in user it requests pay info, using the
 * channel fpt first and the item's fpt second. Tapping unmasked content does nothing.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.fragment.AnalysisItem;
import com.milevik.qixinginfo.model.ChannelCityVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.List;

public class AnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<AnalysisItem> items;

    /**
     * Optional. Its non-empty fpt takes priority over each item's fpt in content taps.
     */
    private ChannelCityVo channelCity;

    public AnalysisAdapter(Context context, List<AnalysisItem> list) {
        mContext = context;
        items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setChannelCity(ChannelCityVo channelCity) {
        this.channelCity = channelCity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public AnalysisViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_analysis, parent, false);
        return new AnalysisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnalysisViewHolder viewHolder = (AnalysisViewHolder) holder;
        AnalysisItem analysisItem = items.get(position);
        viewHolder.mTvTitle.setText("·"+analysisItem.getTitle());
        // add_time is in seconds and DateUtils expects milliseconds. The 1000L makes the product a
        // long, so large timestamps cannot overflow int. For example, 90 becomes 90000 ms.
        viewHolder.timeView.setText(DateUtils.formatTimestamp(analysisItem.getAdd_time()*1000L));
        // "***" must be replaced before "**". In the reverse order, "***" would become the link
        // followed by a stray "*".
        String content = StringUtils.toHalfWidth(analysisItem.getContent()).replace("***", "<font color='#000CFF'>查看</font>")
                .replace("**","<font color='#000CFF'>查看</font>");
        viewHolder.mTvContent.setText(Html.fromHtml(content));
        viewHolder.mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test runs on the raw content, and "**" also matches a "***" mask. If neither
                // fpt is available, the tap is ignored.
                if (analysisItem.getContent().contains("**")) {
                    if (!CommonUtil.isUserLogin()) {
                        CommonUtil.startLoginByType(mContext);
                    } else {
                        if (channelCity != null && !TextUtils.isEmpty(channelCity.getFpt())) {
                            ProductApi.getPayInfo(channelCity.getFpt(), new FollowPayCallback(mContext));
                        } else {
                            if (analysisItem != null && !TextUtils.isEmpty(analysisItem.getFpt())) {
                                ProductApi.getPayInfo(analysisItem.getFpt(), new FollowPayCallback(v.getContext()));
                            }
                        }
                    }
                }
            }
        });

    }

    private class AnalysisViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;

        private LinearLayout msgBackground;

        private TextView mTvTitle;
        private TextView mTvContent;

        public AnalysisViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            msgBackground = itemView.findViewById(R.id.ll_msg_bg);
        }
    }
}
