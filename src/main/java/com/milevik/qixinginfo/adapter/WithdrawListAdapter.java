/*
 * Lists withdrawal records with a status label and colour, and shows a single placeholder row from
 * item_empty when there is nothing to display. emptyState is both a flag and a row count:
 * getItemCount adds it to the record count, and getItemViewType returns emptyItemType while it is
 * 1. updateData and setEmpty only switch that flag and send change notifications; the records
 * themselves live in the list given to the constructor, which setEmpty clears. When the adapter is
 * attached to a FullyGridLayoutManager, a span lookup gives the placeholder and the record rows
 * different widths.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.WithdrawListModel;

import java.util.List;

public class WithdrawListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<WithdrawListModel> withdrawRecords;
    private LayoutInflater mInflater;
    /**
     * RecyclerView's default view type is 0, so 1 keeps the placeholder separate from record rows.
     */
    private final int emptyItemType = 1;
    // 1 while the empty placeholder row is shown, otherwise 0
    private int emptyState = 0;

    public WithdrawListAdapter(Context mContext, List<WithdrawListModel> withdrawRecords) {
        this.mContext = mContext;
        this.withdrawRecords = withdrawRecords;
        // Made once from the constructor's context and reused for every row this adapter inflates.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof FullyGridLayoutManager) {
            final FullyGridLayoutManager fullyGridLayoutManager = (FullyGridLayoutManager) layoutManager;
            fullyGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The placeholder takes one span, while a record takes getSpanCount() / 1, the
                    // whole row; with 3 columns, for example, that is 3.
                    if (getItemViewType(position) == emptyItemType) {
                        return 1;
                    } else {
                        return fullyGridLayoutManager.getSpanCount() / 1;
                    }

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // While the placeholder is on, every position reports the empty type.
        if (emptyState == 1) {
            return emptyItemType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Examples: a null list with the placeholder on gives 1 row; 4 records with the
        // placeholder off give 4 rows.
        return withdrawRecords == null ? emptyState : withdrawRecords.size() + emptyState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 gets the record layout.
        if (emptyItemType != viewType) {
            return new WithdrawRecordViewHolder(mInflater.inflate(R.layout.item_list_withdraw_layout, parent, false));
        } else {
            return new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Holders that are not recyclable are not returned to the pool after they scroll off, so
        // each returning position gets a newly created holder.
        holder.setIsRecyclable(false);
        if (emptyItemType != type) {
            WithdrawRecordViewHolder viewHolder = (WithdrawRecordViewHolder) holder;
            // The position is used directly as the record index; this branch runs only when
            // emptyState is 0, so there is no placeholder row to offset.
            WithdrawListModel record = withdrawRecords.get(position);
            // Appending "" hands setText a String whatever type getAdd_time returns.
            viewHolder.addTimeText.setText(record.getAdd_time() + "");
            viewHolder.priceText.setText("-" + record.getAmount());
            // "0" means the withdrawal is in progress, "1" means it was paid, and "2" means it
            // failed and shows the remarks. Any other value sets none of these views, and
            // getStatus() must not be null.
            if (record.getStatus().equals("0")) {
                viewHolder.statusText.setText("提现中");
                viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.yellow_text));
                viewHolder.endTimeText.setText("转至微信零钱");
            } else if (record.getStatus().equals("1")) {
                viewHolder.statusText.setText("已提现");
                viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.main_green));
                viewHolder.endTimeText.setText("转至微信零钱");
            } else if (record.getStatus().equals("2")) {
                viewHolder.statusText.setText("提现失败");
                viewHolder.statusText.setTextColor(mContext.getResources().getColor(R.color.home_text_p));
                viewHolder.endTimeText.setText(record.getRemarks());
            }
        } else {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.emptyText.setText("暂无提现");
            emptyViewHolder.emptyImage.setImageResource(R.mipmap.ic_no_price);
            emptyViewHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * The argument is only checked and counted, never stored, so the records must already be in
     * the list this adapter holds before the call. A null or empty argument shows the placeholder
     * once, and repeated calls add nothing more.
     */
    public void updateData(List<WithdrawListModel> records) {
        if (records == null || records.isEmpty()) {
            if (emptyState != 1) {
                emptyState = 1;
                notifyItemInserted(0);
            }
        } else {
            if (emptyState == 1) {
                emptyState = 0;
                // The placeholder is removed before the insert is announced, so positions 0 to
                // records.size() - 1 are counted without it; five records, for example, insert
                // rows 0 to 4.
                notifyItemRemoved(0);
            }
            notifyItemRangeInserted(0, records.size());
        }
    }

    /**
     * Empties the caller's list, announces removal of the old rows, then shows the placeholder if
     * it is not already on; the list must not be null.
     */
    public void setEmpty() {
        if (!withdrawRecords.isEmpty()) {
            int itemCount = withdrawRecords.size();
            withdrawRecords.clear();
            notifyItemRangeRemoved(0, itemCount);
        }
        if (emptyState != 1) {
            emptyState = 1;
            notifyItemInserted(0);
        }
    }

    /**
     * Caches the time, destination or remarks, status, and amount views of one record row.
     */
    private class WithdrawRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView addTimeText, endTimeText, statusText, priceText;

        public WithdrawRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            addTimeText = itemView.findViewById(R.id.tv_add_time);
            endTimeText = itemView.findViewById(R.id.tv_end_time);
            statusText = itemView.findViewById(R.id.tv_status);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Caches the message and image views of the placeholder row.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private ImageView emptyImage;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_empty_text);
            emptyImage = itemView.findViewById(R.id.iv_empty_img);
        }
    }
}
