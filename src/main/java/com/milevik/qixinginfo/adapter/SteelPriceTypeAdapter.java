/*
 * Shows a list of price categories, each as a name with a selected state and, for one special
 * entry, an arrow icon. Taps are passed to the TypeClickListener as the bound position. The
 * selected highlight is drawn for the item whose position equals selectedIndex.
 */
package com.milevik.qixinginfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.CityBean;

import java.util.List;

public class SteelPriceTypeAdapter
        extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    private List <CityBean> types;
    private TypeClickListener listener;
    /**
     * Starts at 0, so the first item is drawn selected.
     */
    private int selectedIndex;

    public SteelPriceTypeAdapter(List <CityBean> types, TypeClickListener listener) {
        this.types = types;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return types == null ? 0 : types.size();
    }


    //region 点击事件的监听回调
    public interface TypeClickListener {
        void onItemClick(int index);
    }
    //endregion

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeViewHolder(parent, viewType);
    }

    public TypeViewHolder createTypeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_steel_price_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        TypeViewHolder itemHolder = (TypeViewHolder) holder;
        itemHolder.nameView.setText(types.get(position)
                .getName());
        // Both the text and its container get the selected flag, so selector drawables on either
        // view react together.
        itemHolder.nameView.setSelected(selectedIndex == position);
        itemHolder.container.setSelected(selectedIndex == position);

        // The entry with id "-100" gets an arrow: steel_price_zhankai when its name is "全部",
        // otherwise steel_price_shouqi; all other entries hide it.
        if ("-100".equals(types.get(position).getId())) {
            itemHolder.arrowView.setVisibility(View.VISIBLE);
            if ("全部".equals(types.get(position).getName())) {
                itemHolder.arrowView.setImageResource(R.mipmap.steel_price_zhankai);
            } else {
                itemHolder.arrowView.setImageResource(R.mipmap.steel_price_shouqi);
            }
        } else {
            itemHolder.arrowView.setVisibility(View.GONE);
        }
        // Passes the position bound at this time; the listener uses it to index the same types
        // list.
        holder.itemView.setOnClickListener(view -> this
                .handleItemClick(position, view));
    }

    private void handleItemClick(int position, View view) {
        this.listener.onItemClick(position);
    }


    private class TypeViewHolder
            extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout container;
        private ImageView arrowView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            container =
                    itemView.findViewById(R.id.linear);
            arrowView = itemView.findViewById(R.id.iv_jiantou);
        }
    }
}
