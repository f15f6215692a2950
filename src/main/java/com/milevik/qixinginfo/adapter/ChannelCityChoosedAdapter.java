package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ChannelCityVo;

import java.util.List;

/**
 * Lists the chosen cities (or products), each with a delete icon. A tap on the row goes to
 * onItemClick, a tap on the icon to onItemDelete; nothing happens while no listener is set.
 */
public class ChannelCityChoosedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChannelCityVo> items;
    private ChooseListener chooseListener;

    public ChannelCityChoosedAdapter(Context context, List<ChannelCityVo> list) {
        this.mContext = context;
        this.items = list;
    }

    public void setChooseListener(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_choose_sort, parent, false);
        return new ChoosedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ChoosedViewHolder viewHolder = (ChoosedViewHolder) holder;
        final ChannelCityVo item = items.get(position);
        viewHolder.nameText.setText(item.getArea_name());
        if (viewHolder.subNameText != null) {
            viewHolder.subNameText.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseListener != null) {
                    chooseListener.onItemClick(view, item, holder.getAdapterPosition());
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseListener != null) {
                    chooseListener.onItemDelete(view, item, holder.getAdapterPosition());
                }
            }
        });
    }

    private class ChoosedViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView subNameText;
        private ImageView deleteButton;

        public ChoosedViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_sort_name);
            subNameText = (TextView) itemView.findViewById(R.id.tv_sort_city_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public interface ChooseListener {
        void onItemClick(View v, ChannelCityVo item, int position);

        void onItemDelete(View v, ChannelCityVo item, int position);
    }
}
