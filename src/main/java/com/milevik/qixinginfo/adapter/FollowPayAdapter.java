/*
 * Shows a list of PriceVo plans as selectable cards and keeps a single selection. The selected
 * field mirrors the isSelect flags in the list. The constructor reads the selection from those
 * flags, and setSelected and item clicks rewrite the field and the flags together.
 * onBindViewHolder draws each card from its flag and highlights the selected one. A click marks
 * only the tapped card, calls the listener, then redraws the whole list.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.List;

public class FollowPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The adapter keeps this list by reference and writes isSelect flags into its items, so the
     * caller's PriceVo objects change with each selection.
     */
    private List<PriceVo> items;
   private ItemClickListener itemClickListener;//item点击
   /**
    * Index of the selected item, or -1 when there is none. It stays -1 if no item is flagged when
    * the adapter is built.
    */
   private int selected=-1;

    public interface ItemClickListener {
        void onItemClick(View view, PriceVo priceVo, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFollowPayViewHolder(parent, viewType);
    }

   public FollowPayAdapter(Context context, List<PriceVo> list){
        this.mContext=context;
        this.items=list;
        initSelection();
   }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Takes the first flagged item as the selection. For example, flags [false, true, true] give
     * selected=1, and the later flags are left as they are.
     */
    private void initSelection() {
        if(items==null||items.isEmpty()) {
            selected=-1;
            return;
        }
        int size=items.size();
        for(int i=0;i<size;i++)
        {
            if(items.get(i).isSelect())
            {
                selected=i;
                break;
            }
        }
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Clears the old item's flag, then flags the new one. For example, with 3 items, selected=1
     * and newSelect=5, item 1 is cleared and selected becomes -1. It does not notify the
     * RecyclerView, so the caller must refresh the list to redraw it.
     */
    public void setSelected(int newSelect)
    {
        int size=items==null?0:items.size();
        if(selected>=0&&selected<size)
        {
            items.get(selected).setSelect(false);
        }
        if(newSelect>=0&&newSelect<size)
        {
            items.get(newSelect).setSelect(true);
            selected=newSelect;
        }
        else {
            selected=-1;
        }
    }

   @Override
   public int getItemCount() {
        return items == null ? 0 : items.size();
   }

    public FollowPayViewHolder createFollowPayViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_pay_layout , parent, false);
        return new FollowPayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FollowPayViewHolder viewHolder=(FollowPayViewHolder) holder;
        final PriceVo priceVo=items.get(position);//获取指定位置的Item数据对象
        viewHolder.monthNumView.setText(priceVo.getName());
        viewHolder.priceView.setText(priceVo.getAmount());
        viewHolder.oldPriceView.setText("￥"+priceVo.getGoodPrice());
        viewHolder.oldPriceView.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
        // When the sale price equals the original price, the struck-through price is hidden.
        // INVISIBLE keeps the view's space in the layout, where GONE would not.
        if(priceVo.getGoodPrice().equals(priceVo.getAmount())){
            viewHolder.oldPriceView.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.oldPriceView.setVisibility(View.VISIBLE);
        }
        // Both branches set every text color and the background, because a recycled holder may
        // still carry the other state.
        if(priceVo.isSelect()){
            viewHolder.monthNumView.setTextColor(Color.parseColor("#FF4E00"));
            viewHolder.priceView.setTextColor(Color.parseColor("#FF4E00"));
            viewHolder.priceUnitView.setTextColor(Color.parseColor("#FF4E00"));
            viewHolder.oldPriceView.setTextColor(Color.parseColor("#FF4E00"));
            viewHolder.followPriceLayout.setBackgroundResource(R.drawable.bg_follow_pay_select02);
        }else{
            viewHolder.monthNumView.setTextColor(Color.parseColor("#323232"));
            viewHolder.priceView.setTextColor(Color.parseColor("#000000"));
            viewHolder.priceUnitView.setTextColor(Color.parseColor("#000000"));
            viewHolder.oldPriceView.setTextColor(Color.parseColor("#323232"));
            viewHolder.followPriceLayout.setBackgroundResource(R.drawable.bg_follow_pay);
        }
        // The selection changes only when a listener is set; without one, a tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    for (int i=0;i<items.size();i++){
                        LogUtil.info("hxx","position=="+holder.getAdapterPosition()+"--i=="+i);
                        // The position is read at click time, so it matches the item's current
                        // place even if the list changed after binding.
                        if(i==holder.getAdapterPosition()){
                            items.get(i).setSelect(true);
                            selected=i;
                        }else{
                            items.get(i).setSelect(false);
                        }
                    }
                    // The listener sees the updated flags and selected index. The full redraw
                    // after it repaints both the old and the new card.
                    itemClickListener.onItemClick(v, priceVo,holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            }
        });
    }
    //创建Holder，获取布局中的控件
    private class FollowPayViewHolder extends RecyclerView.ViewHolder {
        private TextView monthNumView;
        private TextView priceUnitView;
        private TextView priceView;
        private TextView oldPriceView;
        private LinearLayout followPriceLayout;

        public FollowPayViewHolder(View itemView) {
            super(itemView);
            monthNumView = itemView.findViewById(R.id.tv_month_num);
            priceView = itemView.findViewById(R.id.tv_price);
            followPriceLayout = itemView.findViewById(R.id.ll_follow_price);
            priceUnitView = itemView.findViewById(R.id.tv_price_unit);
            oldPriceView = itemView.findViewById(R.id.tv_old_price);
        }
    }
}
