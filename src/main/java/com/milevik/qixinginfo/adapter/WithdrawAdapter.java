/*
 * Renders withdrawal options (WithdrawModel) as single text rows whose background shows whether
 * each one is selected. When a WithdrawItemClickListener is set, clicking a row rewrites the
 * isSelect flag of every model so only the clicked index is true, redraws all rows, then reports
 * the click. The selection flags live in the caller's list, so the adapter and its owner share
 * that state. After any handled click, exactly one option is selected.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.WithdrawModel;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private WithdrawItemClickListener itemClickListener;
    /**
     * The caller's list, not a copy; the click handler writes selection flags straight into these
     * models.
     */
    private List<WithdrawModel> withdrawList;

    public void setItemClickListener(WithdrawItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public WithdrawAdapter(Context mContext, List<WithdrawModel> withdrawList) {
        this.mContext = mContext;
        this.withdrawList = withdrawList;
    }

    public interface WithdrawItemClickListener {
        void onItemClick(View view, WithdrawModel withdrawModel, int position);
    }

    @Override
    public int getItemCount() {
        return withdrawList == null ? 0 : withdrawList.size();
    }

    public WithdrawViewHolder createWithdrawViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_layout, parent, false);
        WithdrawViewHolder viewHolder = new WithdrawViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WithdrawViewHolder viewHolder = (WithdrawViewHolder) holder;
        WithdrawModel withdrawModel = withdrawList.get(position);
        viewHolder.mTvTitle.setText(withdrawModel.getTitle());
        // Both branches set a background, because a reused row must drop the look of the option it
        // showed before.
        if (withdrawModel.isSelect()) {
            viewHolder.mTvTitle.setBackgroundResource(R.drawable.bg_tixian_select_t);
        } else {
            viewHolder.mTvTitle.setBackgroundResource(R.drawable.bg_tixian_select_f);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click changes nothing, not even the selection.
                if (itemClickListener != null) {
                    // Select only the clicked item
                    for (int i = 0; i < withdrawList.size(); i++) {
                        LogUtil.info("hxx", "position==" + holder.getAdapterPosition() + "--i==" + i);
                        if (i == holder.getAdapterPosition()) {
                            withdrawList.get(i).setSelect(true);
                        } else {
                            withdrawList.get(i).setSelect(false);
                        }
                    }
                    // Read before notifyDataSetChanged, because after that call getAdapterPosition
                    // returns NO_POSITION until the next layout.
                    int clickedPosition = holder.getAdapterPosition();
                    // Rebinds every row so each one redraws its background from the updated flags.
                    notifyDataSetChanged();
                    // withdrawModel is the model captured when this row was bound, passed along
                    // with the position saved above.
                    itemClickListener.onItemClick(view, withdrawModel, clickedPosition);
                }
            }
        });
    }


    /**
     * Caches the single title view that shows the option text and its selected background.
     */
    private class WithdrawViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        public WithdrawViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createWithdrawViewHolder(parent, viewType);
    }
}
