/*
 * Lists chosen sort entries, each showing a name and a delete icon. Taps on the icon go to
 * onDeleteClick, and taps on the row go to onItemClick; each receives the entry and the position
 * read at tap time. The adapter never changes dataList itself, so any removal has to happen in the
 * listener, followed by a change notification.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.SortChooseVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class ChooseSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SortChooseVo> dataList;

    private SortItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateSortViewHolder(parent, viewType);
    }

    /**
     * May be left unset; both the delete tap and the row tap are then ignored.
     */
    public void setItemClickListener (SortItemClickListener listener) {
        itemClickListener = listener;
    }

    public ChooseSortAdapter(Context context, List<SortChooseVo> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public SortViewHolder onCreateSortViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_choose_sort, parent, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SortViewHolder contentHolder = (SortViewHolder) holder;
        final SortChooseVo vo = dataList.get(position);

        contentHolder.nameText.setText(vo.getName());

        // The position comes from getAdapterPosition at tap time, so it stays correct after
        // earlier rows are removed, and it can be RecyclerView.NO_POSITION while this row is being
        // removed.
        contentHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(v, vo, holder.getAdapterPosition());
                }
            }
        });

        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, vo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * onItemClick reports a tap on the row; onDeleteClick reports a tap on the delete icon alone.
     */
    public interface SortItemClickListener {
        void onItemClick(View view, SortChooseVo vo, int position);
        void onDeleteClick(View view, SortChooseVo vo, int position);
    }

    private class SortViewHolder extends RecyclerView.ViewHolder {

        private AutoScrollTextView nameText;
        /**
         * Only this icon triggers onDeleteClick.
         */
        private ImageView deleteButton;

        public SortViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_sort_name);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
