/*
 * Shows a user's submitted reports in a RecyclerView, with a single placeholder row when there are
 * none. The adapter reads the list passed to its constructor and never replaces it. setData and
 * setEmpty only toggle emptyState and emit change notifications, so callers change that shared
 * list first. While emptyState is 1, getItemCount adds one row and getItemViewType maps every
 * position to the placeholder type, which is why setEmpty clears the list before raising the flag.
 * Each report row shows icons and buttons that depend on its status, forwards the pending-report
 * button to OnReportClickListener, and builds a strip of tappable thumbnails that opens
 * ImageBigActivity.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ImageBigActivity;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ADInfo;
import com.milevik.qixinginfo.model.ReportModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ReportModel> reportList;
    private final int emptyViewType = 1;// view type of the empty placeholder row
    /**
     * Holds 0 or 1 and is added straight to the row count, so 1 means exactly one placeholder row
     * on top of whatever reportList holds.
     */
    private int emptyState = 0;
    /**
     * Optional; the pending-report button checks for null before calling it, so rows bind fine
     * without a listener.
     */
    private OnReportClickListener listener;

    public ReportListAdapter(Context context, List<ReportModel> reportList) {
        this.mContext = context;
        this.reportList = reportList;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnReportClickListener(OnReportClickListener mListener) {
        this.listener = mListener;
    }

    /**
     * Called only from the quick button shown on status "0" rows, with the clicked view and that
     * row's report.
     */
    public interface OnReportClickListener {
        void onReportClick(View view, ReportModel item);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes are only adjusted for FullyGridLayoutManager; any other manager keeps its
        // default of one span per item.
        if (manager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager gridManager = (FullyGridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The placeholder takes one span and report rows take the full span count;
                    // with a span count of 3 the empty row uses 1 column while each report spans
                    // all 3.
                    return getItemViewType(position) == emptyViewType ? 1 : gridManager.getSpanCount() / 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The flag overrides position: once it is set, every row binds as the placeholder,
        // including rows for items still left in reportList.
        if (emptyState == 1) {
            return emptyViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three reports with emptyState 1 give 4 rows, all placeholders; a null list
        // falls back to the flag alone.
        if (reportList != null) {
            return reportList.size() + emptyState;
        } else {
            return emptyState;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case emptyViewType:
                return new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
            default:
                return new ReportViewHolder(mInflater.inflate(R.layout.item_list_my_report_layout, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Keeps this holder out of the recycled pool, so a holder whose image strip was filled
        // with added ImageViews is not handed to another position.
        holder.setIsRecyclable(false);
        switch (type) {
            case emptyViewType:
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                emptyHolder.tvEmptyText.setText("暂无举报");
                emptyHolder.ivEmptyImg.setImageResource(R.mipmap.ic_no_price);
                emptyHolder.tvEmptyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
            default:
                ReportViewHolder viewHolder = (ReportViewHolder) holder;
                // Report rows index reportList directly by position, which lines up because
                // placeholder rows and report rows are never mixed.
                final ReportModel report = reportList.get(position);
                viewHolder.mTvTitle.setText(report.getDescription());
                viewHolder.tvTime.setText(report.getReport_time());
                viewHolder.tvStatus.setText(report.getStatusFormat());
                viewHolder.tvReply.setText(report.getReply());
                // Status "0" shows the quick action and hides the reply, "1" hides both, and "2"
                // shows the reply text; any other value leaves the icon and both views as they
                // were inflated.
                if (report.getStatus().equals("0")) {//处理中
                    viewHolder.ivStatus.setImageResource(R.mipmap.ic_report_ing);
                    viewHolder.tvStatusQuick.setVisibility(View.VISIBLE);
                    viewHolder.tvReply.setVisibility(View.GONE);
                    viewHolder.tvStatusQuick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null)
                                listener.onReportClick(view, report);
                        }
                    });
                } else if (report.getStatus().equals("1")) {
                    viewHolder.ivStatus.setImageResource(R.mipmap.ic_report_ok);
                    viewHolder.tvStatusQuick.setVisibility(View.GONE);
                    viewHolder.tvReply.setVisibility(View.GONE);
                } else if (report.getStatus().equals("2")) {//rejected
                    viewHolder.tvStatusQuick.setVisibility(View.GONE);
                    viewHolder.tvReply.setVisibility(View.VISIBLE);
                    viewHolder.ivStatus.setImageResource(R.mipmap.ic_report_no);
                }
                LogUtil.info("hxx", report.getImgsArr());
                // With no full-size image array the strip is hidden and binding ends here,
                // skipping the JSON parsing.
                if (TextUtils.isEmpty(report.getImgsArr())) {
                    viewHolder.llImgContainer.setVisibility(View.GONE);
                    return;
                }
                viewHolder.llImgContainer.setVisibility(View.VISIBLE);
                try {
                    JSONArray array = new JSONArray(report.getImgsArr());
                    // The two arrays are matched by index: miniArray supplies the thumbnail drawn
                    // in the row and array supplies the full URL passed to the viewer. If
                    // miniArray is shorter, getString throws, the catch logs it, and the
                    // thumbnails already added stay in the strip.
                    JSONArray miniArray = new JSONArray(report.getMiniimgsArr());
                    final List<ADInfo> infos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ADInfo info = new ADInfo();
                        String url = array.getString(i);
                        info.setUrl(url);

                        ImageView imageView = new ImageView(mContext);

                        // Width 0 with weight 1 splits the strip evenly, so three images each get
                        // a third of the width left after their 10dp start margins, all at a fixed
                        // 80dp height.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, CommonUtil.dp2px(mContext, 80), 1);
                        params.setMarginStart(CommonUtil.dp2px(mContext, 10));
                        imageView.setLayoutParams(params);

                        ImageLoader.loadImageNoPlaceholder(mContext, miniArray.getString(i), imageView);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.llImgContainer.addView(imageView);

                        infos.add(info);

                        // A copy of the loop index is captured by the click listener, so each
                        // thumbnail opens the viewer at its own image.
                        final int index = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.putExtra("position", index);
                                // Every thumbnail shares the same infos list, so the viewer
                                // receives all full-size URLs and can page on from the tapped one.
                                intent.putExtra("infos", (Serializable) infos);
                                intent.setClass(mContext, ImageBigActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Never stores reports; it only sends notifications. A null or empty argument turns on the
     * placeholder once, and repeat calls send nothing. Otherwise it drops the placeholder and
     * reports reports.size() rows inserted at 0, so those items must already sit at the front of
     * the list given to the constructor.
     */
    public void setData(List<ReportModel> reports) {
        if ((reports == null || reports.isEmpty())) {
            if (emptyState != 1) {
                emptyState = 1;
                notifyItemInserted(0);
            }
        } else {
            if (emptyState == 1) {
                emptyState = 0;
                notifyItemRemoved(0);
            }
            notifyItemRangeInserted(0, reports.size());
        }

    }

    /**
     * Removes all reports with one range notification, sized before clear() runs, then adds the
     * placeholder if it is absent; a second call in a row sends no notifications.
     */
    public void setEmpty() {
        if (!reportList.isEmpty()) {
            int itemCount = reportList.size();
            reportList.clear();
            notifyItemRangeRemoved(0, itemCount);
        }
        if (emptyState != 1) {
            emptyState = 1;
            notifyItemInserted(0);
        }
    }

    /**
     * Holds the row views found once at creation, so binding does not search the layout again.
     */
    private class ReportViewHolder extends RecyclerView.ViewHolder {


        private TextView mTvTitle;
        private TextView tvStatus;
        private TextView tvTime;
        private TextView tvReply;
        private ImageView ivStatus;
        private TextView tvStatusQuick;
        private LinearLayout llImgContainer;

        public ReportViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvReply = itemView.findViewById(R.id.tv_reply);
            ivStatus = itemView.findViewById(R.id.iv_status);
            tvStatusQuick = itemView.findViewById(R.id.tv_status_quick);
            llImgContainer = itemView.findViewById(R.id.ll_img_container);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvEmptyText;
        private ImageView ivEmptyImg;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            tvEmptyText = (TextView) itemView.findViewById(R.id.tv_empty_text);
            ivEmptyImg = (ImageView) itemView.findViewById(R.id.iv_empty_img);
        }
    }
}
