/*
 * Binds a list of ProSonVo product names into a RecyclerView with item_list_city_layout rows,
 * giving two exact labels their own style. onBindViewHolder picks the text colour and background
 * from getProduct_name() and then sets the name. It also sets a click handler that passes the item
 * and its current adapter position to the listener from setOnItemClickListener. These holders stay
 * recyclable, so each bind must set all styling itself.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ProSonVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class SelectChannelProSonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProSonVo> proSons;
    private Context mContext;

    public SelectChannelProSonAdapter(Context mContext, List<ProSonVo> proSons) {
        this.mContext = mContext;
        this.proSons = proSons;
    }

    @Override
    public int getItemCount() {
        return proSons == null ? 0 : proSons.size();
    }

    public ProSonViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_city_layout, parent, false);
        return new ProSonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
        ProSonViewHolder holder = (ProSonViewHolder) holder1;
        final ProSonVo proSon = proSons.get(position);
        // Matching is by exact text. An item named 全选 gets white text on channel_city_bg_all, and
        // one named 全删 gets white text on channel_city_bg_delete. Every other name gets black text
        // on channel_city_bg. A null product name throws a NullPointerException here.
        if (proSon.getProduct_name().equals("全选")) {
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            holder.bgLayout.setBackgroundResource(R.drawable.channel_city_bg_all);
        } else if (proSon.getProduct_name().equals("全删")) {
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            holder.bgLayout.setBackgroundResource(R.drawable.channel_city_bg_delete);
        } else {
            // The default branch resets both colour and background, so a reused holder does not
            // keep a special style on an ordinary item.
            holder.nameText.setTextColor(Color.parseColor("#000000"));
            holder.bgLayout.setBackgroundResource(R.drawable.channel_city_bg);
        }

        holder.nameText.setText(proSon.getProduct_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the row is clicked, not when it is bound, so it
                    // stays correct after items move. It is -1 (RecyclerView.NO_POSITION) if the
                    // row is no longer in the adapter.
                    clickListener.onItemClick(v, proSon, holder.getAdapterPosition());
                }
            }
        });
    }

    // 设置item的监听事件的接口
    public interface ProSonClickListener {
        /**
         * 接口中的点击每一项的实现方法，参数自己定义
         *
         * @param view    点击的item的视图
         * @param proSon 点击的item的数据
         */
        public void onItemClick(View view, ProSonVo proSon, int position);
    }

    public void setOnItemClickListener(ProSonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ProSonClickListener clickListener;


    /**
     * Caches the background layout and label found in the row layout.
     */
    private class ProSonViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bgLayout;
        private AutoScrollTextView nameText;

        public ProSonViewHolder(View itemView) {
            super(itemView);
            bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_city_bg);
            nameText = (AutoScrollTextView) itemView.findViewById(R.id.tv_sort_name);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
