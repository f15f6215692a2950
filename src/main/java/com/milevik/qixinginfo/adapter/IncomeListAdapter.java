/*
 * Shows a user's income records as rows with a time, an amount, a remark and a coloured settlement
 * status, or one placeholder row when there is no income. getItemCount, getItemViewType and the
 * grid span lookup all read the emptyState flag: at 1 it adds a row, and every position reports
 * the empty type. updateData and setEmpty switch the flag and send the matching notifications. The
 * tip icon on each row sends its record to the IncomeTipListener given to the constructor.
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
import com.milevik.qixinginfo.model.IncomeListModel;

import java.util.List;

public class IncomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int emptyViewType = 1;
    private Context mContext;
    private List<IncomeListModel> incomeList;
    private LayoutInflater mInflater;
    /**
     * Holds 0 for normal rows and 1 while the placeholder row is shown. The value is added
     * directly to the item count.
     */
    private int emptyState=0;

    private IncomeTipListener tipListener;

    public IncomeListAdapter(Context mContext, List<IncomeListModel> incomeList,IncomeTipListener listener) {
        this.mContext = mContext;
        this.incomeList = incomeList;
        this.mInflater = LayoutInflater.from(mContext);
        this.tipListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Span sizes are set only for the project's FullyGridLayoutManager; other layout managers
        // keep their default spans.
        if (layoutManager instanceof FullyGridLayoutManager){
            final FullyGridLayoutManager gridLayoutManager = (FullyGridLayoutManager)layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType==emptyViewType) {
                        // The placeholder gets one span, while record rows take the full span
                        // count. For example, with 3 spans a record row is 3 wide and the
                        // placeholder is 1 wide.
                        return 1;
                    }else {
                        return gridLayoutManager.getSpanCount()/1;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the flag is 1, every position reports the empty type, not only the first.
        if (emptyState == 1) {
            return emptyViewType;
        }
        return super.getItemViewType(position);
    }
    @Override
    public int getItemCount() {
        // The flag adds the placeholder row: 4 records with the flag at 1 give 5 rows, and a null
        // list with the flag at 1 gives 1.
        return incomeList != null ? incomeList.size()+emptyState : emptyState;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (emptyViewType != viewType) {
            return new IncomeViewHolder(mInflater.inflate(R.layout.item_list_withdraw_layout, parent, false));
        }else {
            return new EmptyViewHolder(mInflater.inflate(R.layout.item_empty, parent, false));
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Holders are marked not recyclable, so each row gets a fresh holder instead of one reused
        // from another position.
        holder.setIsRecyclable(false);
        if (emptyViewType != viewType) {
            IncomeViewHolder viewHolder = (IncomeViewHolder)holder;
            IncomeListModel model = incomeList.get(position);
            viewHolder.addTimeView.setText(""+model.getAdd_time());
            viewHolder.priceView.setText(""+model.getAmount());
            viewHolder.endTimeView.setText(model.getRemarks());
            // Status codes "0", "1" and "2" map to in-settlement, settled and refunded, each with
            // its own colour. Any other code leaves the text and colour as inflated, and a null
            // status throws.
            if(model.getStatus().equals("0")){
                viewHolder.statusView.setText("结算中");
                viewHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.yellow_text));
            }else if(model.getStatus().equals("1")){
                viewHolder.statusView.setText("已结算");
                viewHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.main_green));
            }else if(model.getStatus().equals("2")){
                viewHolder.statusView.setText("已退款");
                viewHolder.statusView.setTextColor(mContext.getResources().getColor(R.color.home_text_p));
            }
            viewHolder.tipButton.setVisibility(View.VISIBLE);
            viewHolder.tipButton.setOnClickListener(view -> this.onTipClicked(model,view));

        }else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder)holder;
            emptyHolder.emptyText.setText("暂无收益");
            emptyHolder.emptyImage.setImageResource(R.mipmap.ic_no_price);
            emptyHolder.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    private void onTipClicked(IncomeListModel model, View view) {
        // The listener given to the constructor is called without a null check, so it must not be
        // null.
        tipListener.onTipClick(model);
    }

    private class IncomeViewHolder extends RecyclerView.ViewHolder {

        private TextView addTimeView;
        private TextView priceView;
        private TextView endTimeView;
        private TextView statusView;
        private ImageView tipButton;
        public IncomeViewHolder(@NonNull View itemView) {
            super(itemView);
            addTimeView = itemView.findViewById(R.id.tv_add_time);
            endTimeView = itemView.findViewById(R.id.tv_end_time);
            statusView = itemView.findViewById(R.id.tv_status);
            priceView = itemView.findViewById(R.id.tv_price);
            tipButton = itemView.findViewById(R.id.btn_tip);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView emptyImage;
        private TextView emptyText;

        public EmptyViewHolder(View view) {
            super(view);

            emptyText = (TextView) view.findViewById(R.id.tv_empty_text);
            emptyImage = view.findViewById(R.id.iv_empty_img);
        }
    }

    /**
     * 更新数据
     *
     * @param dataList
     */
    public void updateData(List<IncomeListModel> dataList) {
        // Only the size of dataList is used. The adapter never copies it, so the rows shown come
        // from the list passed to the constructor. A null or empty list shows the placeholder once
        // and does not insert it again if it is already shown.
        if (dataList == null || dataList.isEmpty()) {
            if (emptyState != 1) {
                emptyState = 1;
                notifyItemInserted(0);
            }
            return;
        }

        if (emptyState == 1) {
            emptyState = 0;
            notifyItemRemoved(0);
        }

        // For example, with the placeholder showing and 4 new items, row 0 is removed and then 4
        // rows are reported inserted at position 0.
        notifyItemRangeInserted(0, dataList.size());
    }

    /**
     * 设置空数据
     *
     */
    public void setEmpty() {
        // Clears the list the adapter shares with its caller and reports all old rows removed. It
        // then adds the placeholder unless it is already there.
        if (!incomeList.isEmpty()) {
            int itemCount = incomeList.size();
            incomeList.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        if (emptyState != 1) {
            emptyState = 1;
            notifyItemInserted(0);
        }
    }

    public interface IncomeTipListener{
        void onTipClick(IncomeListModel incomeListModel);
    }
}
