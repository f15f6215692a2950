/*
 * Renders a product's price options as cards and tracks one selected index. The selection is kept
 * in two places, the selected field and each PriceVo's select flag. selectItem and the row click
 * handler update both together, while updateSelectedIndex reads the flags back only in the
 * constructor. Binding styles each card by pricingType, which the owner sets before notifying, and
 * by the item's select flag. A click marks the clicked card, reports to the PriceClickListener,
 * then redraws the whole list.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.List;

public class QiyePayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PriceClickListener itemClickListener;

    /**
     * Index into priceList of the selected price, or -1 when none is selected.
     */
    private int selected = -1;
    /**
     * The value 1 selects the yearly styling; any other value uses the monthly styling.
     */
    private int pricingType = 0;
    private Context mContext;
    private List<PriceVo> priceList;

    public QiyePayAdapter(Context mContext, List<PriceVo> priceList) {
        this.mContext = mContext;
        this.priceList = priceList;
        updateSelectedIndex();
    }

    public void setItemClickListener(PriceClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    private void updateSelectedIndex() {
        if (priceList == null || priceList.isEmpty()) {
            selected = -1;
            return;
        }
        int size = priceList.size();
        // The first flagged item wins. If no item is flagged, selected keeps its previous value,
        // which is -1 when called from the constructor.
        for (int i = 0; i < size; i++) {
            if (priceList.get(i).isSelect()) {
                selected = i;
                break;
            }
        }
    }

    public void setPricingType(int pricingType) {
        this.pricingType = pricingType;
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * Clears the flag at the old index before setting the new one, so only one item stays flagged.
     * An out-of-range position such as -1 leaves nothing selected.
     */
    public void selectItem(int position) {
        int size = priceList == null ? 0 : priceList.size();
        if (selected >= 0 && selected < size) {
            priceList.get(selected).setSelect(false);
        }
        if (position >= 0 && position < size) {
            priceList.get(position).setSelect(true);
            selected = position;
        } else {
            selected = -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return priceList == null ? 0 : priceList.size();
    }

    public PriceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qiye_pay_layout, parent, false);
        return new PriceViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PriceViewHolder priceViewHolder = (PriceViewHolder) holder;

        final PriceVo item = priceList.get(position);

        priceViewHolder.monthNumText.setText(item.getName());
        priceViewHolder.monthCountText.setText(item.getNumber()+"个月");
        priceViewHolder.priceText.setText(item.getAmount());
        priceViewHolder.oldPriceText.setText("￥"+item.getGoodPrice());
        // The strike-through marks the yuan-prefixed goodPrice as the old price.
        priceViewHolder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // When goodPrice equals amount there is no discount, so the old price is hidden with
        // INVISIBLE, which still keeps its space in the layout.
        if (item.getGoodPrice().equals(item.getAmount())){
            priceViewHolder.oldPriceText.setVisibility(View.INVISIBLE);
        }else {
            priceViewHolder.oldPriceText.setVisibility(View.VISIBLE);
        }

        // In the yearly style every card shares one background and one icon set, whatever its
        // position.
        if (pricingType == 1){
            priceViewHolder.contentText.setText("所有企业收购价+电话直通");
            priceViewHolder.topBgLayout.setBackgroundResource(R.mipmap.qiye_pay_year);
            priceViewHolder.baojiaIcon.setImageResource(R.drawable.pay_qiye_baojia_year);
            priceViewHolder.phoneIcon.setImageResource(R.drawable.pay_qiye_phone_year);
        }else {
            priceViewHolder.baojiaIcon.setImageResource(R.drawable.pay_qiye_baojia);
            priceViewHolder.phoneIcon.setImageResource(R.drawable.pay_qiye_phone);
            priceViewHolder.contentText.setText("1家收购价+电话直通");
            // Monthly cards alternate backgrounds by position: odd positions (1, 3, …) use
            // pay_sangeyue, and even positions (0, 2, …) use pay_yigeyue.
            if (position%2 == 1){
                priceViewHolder.topBgLayout.setBackgroundResource(R.mipmap.pay_sangeyue);
            }else {
                priceViewHolder.topBgLayout.setBackgroundResource(R.mipmap.pay_yigeyue);
            }
        }

        // The card background follows the item's select flag, so any change to the flags needs a
        // notify to show.
        if (item.isSelect()){
            priceViewHolder.priceLayout.setBackgroundResource(R.drawable.bg_qiye_pay_t);
        }else {
            priceViewHolder.priceLayout.setBackgroundResource(R.drawable.bg_qiye_pay_f);
        }



        priceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes only while a listener is registered; with none, clicks are
                // ignored.
                if (itemClickListener != null) {

                    // The position is read at click time through getAdapterPosition because rows
                    // may have moved since binding. If it returns -1, no index matches and every
                    // flag is cleared.
                    for (int i = 0; i < priceList.size(); i++) {

                        LogUtil.info("QiyePay", "position==" + holder.getAdapterPosition() + "--i==" + i);

                        if (i == holder.getAdapterPosition()) {
                            priceList.get(i).setSelect(true);
                            selected = i;
                        } else {
                            priceList.get(i).setSelect(false);
                        }

                    }

                    // The listener runs after the flags and selected are updated, so
                    // getSelectedIndex already returns the clicked position inside it.
                    itemClickListener.onPriceClick(v, item, holder.getAdapterPosition());

                    // Every card is redrawn because the previously selected card may be anywhere
                    // in the list.
                    notifyDataSetChanged();

                }
            }
        });
    }

    private class PriceViewHolder extends RecyclerView.ViewHolder {
        private TextView monthNumText;
        private TextView monthCountText;//几个月
        private TextView priceText;
        private TextView priceUnitText;
        private TextView oldPriceText; //原价
        private TextView contentText;
        private LinearLayout priceLayout; //价格背景
        private LinearLayout topBgLayout; //上方背景

        private ImageView baojiaIcon; //图标
        private ImageView phoneIcon; //图标



        public PriceViewHolder(View itemView) {
            super(itemView);

            monthNumText = (TextView) itemView.findViewById(R.id.tv_month_num);
            monthCountText = (TextView) itemView.findViewById(R.id.tv_month_num2);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_follow_price);
            priceUnitText = (TextView) itemView.findViewById(R.id.tv_price_unit);

            oldPriceText = (TextView) itemView.findViewById(R.id.tv_old_price);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            topBgLayout = (LinearLayout) itemView.findViewById(R.id.ll_top_bg);

            baojiaIcon = (ImageView) itemView.findViewById(R.id.iv_type_baojia);
            phoneIcon = (ImageView) itemView.findViewById(R.id.iv_type_phone);

        }
    }



    /**
     * Receives the clicked card view, its PriceVo and its adapter position at the moment of the
     * click.
     */
    public interface PriceClickListener {
        void onPriceClick(View view, PriceVo priceVo, int position);
    }
}
