/*
 * Lays out a list of orders as a flat sequence of mixed rows. The data list holds three kinds of
 * objects: a GoodsOrderInfo header, OrderGoodsItem goods rows and an OrderPayInfo footer.
 * getItemViewType maps each object's class to a type. onCreateViewHolder maps that type to a
 * layout and holder class. onBindViewHolder then picks the binding from the holder's class and
 * casts the data at the same position to the matching model. Header and footer rows turn the
 * status code into a label.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.GoodsOrderInfo;
import com.milevik.qixinginfo.model.OrderGoodsItem;
import com.milevik.qixinginfo.model.OrderPayInfo;

import java.util.List;

/**
*类名： OrderAdapter
*描述：订单适配器
*/
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must be in display order. For example, one order with two goods is four entries:
     * GoodsOrderInfo, OrderGoodsItem, OrderGoodsItem, OrderPayInfo, which give types 0, 1, 1, 2.
     */
    private List<Object> data;

    /**
     * These three values link getItemViewType to onCreateViewHolder; changing one requires both
     * methods to agree.
     */
    private int headerType = 0;
    private int contentType = 1;
    private int footerType = 2;

    private View headerView;

    public OrderAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Each layout is inflated with the parent for its layout params but is not attached,
       // because RecyclerView attaches it.
       if(viewType==headerType){
           View view = LayoutInflater.from(context).inflate(R.layout.item_allorder_header, parent, false);
           OrderHeaderViewHolder viewHolder = new OrderHeaderViewHolder(view);
           return viewHolder;
       }else if(viewType==contentType){
           View view = LayoutInflater.from(context).inflate(R.layout.item_allorder_content, parent, false);
           OrderGoodsViewHolder viewHolder = new OrderGoodsViewHolder(view);
           return viewHolder;
       }else if(viewType==footerType){
           View view = LayoutInflater.from(context).inflate(R.layout.item_allorder_footer, parent, false);
           OrderPayViewHolder viewHolder = new OrderPayViewHolder(view);
           return viewHolder;
       }
        // getItemViewType only returns 0, 1 or 2, so every type it produces is handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class matches the data's class, because both come from getItemViewType at
        // the same position, and this makes the casts below line up.
        if(holder instanceof OrderHeaderViewHolder){
            GoodsOrderInfo vo = (GoodsOrderInfo) (data.get(position));
            OrderHeaderViewHolder viewHolder = (OrderHeaderViewHolder) holder;

            // An order code such as "A1" is shown as "订单编号：A1".
            viewHolder.tvOrderId.setText( "订单编号："+vo.getOrderCode());
            viewHolder.tvShopName.setText(vo.getShopName());

            // Status "0" to "3" map to pending payment, pending shipment, pending receipt and
            // completed. Any other value leaves the label as it was.
            if(vo.getStatus().equals("0")){
                viewHolder.tvState.setText("待付款");

            }else if(vo.getStatus().equals("1")){
                viewHolder.tvState.setText("待发货");
            }else if(vo.getStatus().equals("2")){
                viewHolder.tvState.setText("待收货");
            }else if(vo.getStatus().equals("3")){
                viewHolder.tvState.setText("交易完成");
            }
        }else if(holder instanceof OrderGoodsViewHolder){
            OrderGoodsItem vo = (OrderGoodsItem) data.get(position);
            // Glide loads the picture address into the image view asynchronously, tied to the
            // given context.
            Glide.with(context)
                    .load(vo.getProductPic())//图片地址
                    .into(((OrderGoodsViewHolder) holder).ivPic);
            ((OrderGoodsViewHolder) holder).tvTitle.setText(vo.getProductName());
            ((OrderGoodsViewHolder) holder).tvItemNum.setText("共"+vo.getCount()+"件");
            ((OrderGoodsViewHolder) holder).tvItemPrice.setText("¥"+vo.getTotalPrice());

            String itemorderid = vo.getOrderid();//子订单id

            ((OrderGoodsViewHolder) holder).llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else if(holder instanceof OrderPayViewHolder){
            OrderPayInfo vo = (OrderPayInfo) data.get(position);
            OrderPayViewHolder viewHolder = (OrderPayViewHolder) holder;
            // Concatenating with an empty string turns the amount into text, so setText never
            // receives a bare number that it could read as a resource id.
            viewHolder.tvTotal.setText(""+vo.getTotalAmount());
            String orderId = vo.getId();
            // Only status "0" shows the pay label; every other status shows the goods-details
            // label.
            if(vo.getStatus().equals("0")){
                viewHolder.tvSubmit.setText("付款");
            }else{
                viewHolder.tvSubmit.setText("商品详情");

            }
            viewHolder.tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The class of the object decides the row type, so the order of entries in data alone
        // decides where headers and footers appear.
        if(data.get(position) instanceof GoodsOrderInfo){
            return headerType;
        }else if(data.get(position) instanceof OrderGoodsItem){
            return contentType;
        }else if(data.get(position) instanceof OrderPayInfo){
            return footerType;
        }

        // Objects of any other class are treated as goods rows.
        return contentType;
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero. A non-null headerView adds one extra slot on top of the
        // data size.
        int itemCount = data == null ? 0 : data.size();
        if (headerView != null) {
            itemCount = itemCount + 1;
        }

        return itemCount;
    }

    /**
     * Each holder class caches the views of one of the three layouts.
     */
    class OrderHeaderViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout llHeader;
        private TextView tvOrderId;
        private TextView tvShopName;
        private TextView tvState;

        public OrderHeaderViewHolder(View itemView) {
            super(itemView);
            llHeader = itemView.findViewById(R.id.ll_item_allorder_header);
            tvOrderId = itemView.findViewById(R.id.tv_item_allorder_orderid);
            tvShopName = itemView.findViewById(R.id.tv_item_allorder_shopname);
            tvState = itemView.findViewById(R.id.tv_item_allorder_state);

        }
    }

    class OrderGoodsViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout llContent;
        private ImageView ivPic;
        private TextView tvTitle;
        private TextView tvItemNum;
        private TextView tvItemPrice;


        public OrderGoodsViewHolder(View itemView) {
            super(itemView);
            llContent = itemView.findViewById(R.id.ll_item_allorder);
            ivPic = itemView.findViewById(R.id.iv_item_allorder_pic);
            tvTitle = itemView.findViewById(R.id.tv_item_allorder_title);
            tvItemPrice = itemView.findViewById(R.id.tv_item_allorder_item_price);

            tvItemNum = itemView.findViewById(R.id.tv_item_allorder_item_num);
        }
    }

    class OrderPayViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTotal;
        private TextView tvSubmit;

        public OrderPayViewHolder(View itemView) {
            super(itemView);
            tvTotal = itemView.findViewById(R.id.tv_item_allorder_total);
            tvSubmit = itemView.findViewById(R.id.tv_item_allorder_submit);
        }
    }
}
