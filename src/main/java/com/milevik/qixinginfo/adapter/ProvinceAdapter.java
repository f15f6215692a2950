/*
 * Lists provinces as tappable rows, marking the chosen one with orange1 text and a trailing arrow
 * and showing the others in black. The chosen flag comes from each ChannelProvinceVo, so callers
 * update isChoosed and notify the adapter to move the mark. Taps are forwarded to an optional
 * ItemClickListener with the item and its position at click time.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.ChannelProvinceVo;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself; null is treated as empty in getItemCount.
     */
    private List<ChannelProvinceVo> provinceList;

    private Context mContext;
    /**
     * Read at click time, so it may be set after binding; when it is null, taps do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ProvinceAdapter(Context mContext, List<ChannelProvinceVo> provinceList) {
        this.mContext = mContext;
        this.provinceList = provinceList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ProvinceViewHolder.
        ProvinceViewHolder provinceViewHolder = (ProvinceViewHolder) holder;
        final ChannelProvinceVo provinceVo = provinceList.get(position);
        String name = provinceVo.getArea_name();
        // Each branch sets both color and text, so recycled rows are fully reset; for example, a
        // chosen name A shows as A ▸ in orange1, and an unchosen one as plain A in black.
        if (provinceVo.isChoosed()) {
            provinceViewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.orange1));
            provinceViewHolder.titleText.setText(name + " ▸");
        } else {
            provinceViewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            provinceViewHolder.titleText.setText(name);
        }
        provinceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is evaluated when the tap happens, so it tracks inserts
                    // and removals since binding and is -1 if the row no longer has a position.
                    itemClickListener.onItemClick(v, provinceVo, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return provinceList == null ? 0 : provinceList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createProvinceViewHolder(parent, viewType);
    }

    public ProvinceViewHolder createProvinceViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView adds the row and the parent supplies its
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_province_layout, parent,
            false);
        return new ProvinceViewHolder(view);
    }

    private class ProvinceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the title view from item_list_province_layout; the adapter only sets its text and
         * color.
         */
        private AutoScrollTextView titleText;

        public ProvinceViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
        }

    }

    /**
     * Implemented by the owner of the list to react to a tapped province.
     */
    public interface ItemClickListener {
        void onItemClick(View v, ChannelProvinceVo vo, int pos);
    }
}
