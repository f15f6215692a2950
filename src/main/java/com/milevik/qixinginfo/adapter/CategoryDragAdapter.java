/*
 * Shows IdNameBean channels as name cells, capped at maxCount rows when maxCount is positive. The
 * delete icon is shown only when an ItemTouchHelper was passed in. A tap anywhere in the row
 * reports the item and its current position to the OnItemDeleteListener. Items are read from the
 * caller's list by reference, so removing or reordering happens in the caller, followed by a
 * notify.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

public class CategoryDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<IdNameBean> itemList;

    private ItemTouchHelper itemTouchHelper;

    private OnItemDeleteListener deleteListener;

    /**
     * Zero or a negative value means no cap on the number of rows.
     */
    private int maxCount;

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public CategoryDragAdapter(Context context, ItemTouchHelper itemTouchHelper, List<IdNameBean> itemList,int maxCount) {
        this.mContext = context;
        this.itemList = itemList;
        this.itemTouchHelper = itemTouchHelper;
        this.maxCount = maxCount;
    }


    @Override
    public int getItemCount() {
        // For example, 10 items with maxCount 8 give 8 rows and 5 items give 5, while with
        // maxCount 0 all 10 show.
        if (maxCount > 0) {
            return (itemList != null ? (itemList.size() > maxCount ? maxCount : itemList.size()) : 0);
        }
        return itemList == null ? 0 : itemList.size();
    }


    public DragHolder createDragHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_drag,
                parent, false);
        return new DragHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createDragHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
       DragHolder dragHolder = (DragHolder) holder;
        // The item is looked up by the holder's adapter position rather than by the position
        // argument.
        final IdNameBean item = itemList.get(holder.getAdapterPosition());
        // Marking the holder not recyclable keeps it out of the recycled pool, so each bound row
        // keeps its own view.
        holder.setIsRecyclable(false);
       dragHolder.nameView.setText(item.getName());
        dragHolder.nameView.setSelected(true);
        // A null ItemTouchHelper hides the delete icon with GONE, so it takes no space.
        if (itemTouchHelper != null) {
            dragHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            dragHolder.deleteIcon.setVisibility(View.GONE);
        }
        dragHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // The position is read at tap time, so it reflects moves made after this row
                    // was bound.
                    deleteListener.onItemDelete(view, item, holder.getAdapterPosition());
                }
            }
        });

    }


    private class DragHolder extends RecyclerView.ViewHolder {

        private ImageView deleteIcon;

        private TextView nameView;



        public DragHolder(View itemView) {
            super(itemView);
            deleteIcon= (ImageView) itemView.findViewById(R.id.iv_channel_delete);
            nameView= (TextView) itemView.findViewById(R.id.tv_sort_name);
        }
    }

    public interface OnItemDeleteListener {
        void  onItemDelete(View view, IdNameBean objectidNameBean, int position);
    }
}
