/*
 * Lists products, and each row holds a two-column grid of PriceVo options run by a nested
 * QiyePayAdapter. A price click goes from QiyePayAdapter's handler to the ProductViewHolder
 * callback, which marks the price and reports to this adapter through onTitlePriceSelected. This
 * adapter then clears the select flags on every other product's paylist, redraws those rows and
 * forwards the event to the external followListener. As a result, a selection in one row removes
 * the selections in all other rows.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.ProductsBean;
import com.milevik.qixinginfo.model.TitleVo;

import java.util.ArrayList;
import java.util.List;

public class QiyeFollowPayAdapter extends BaseRecyclerAdapter<ProductsBean> implements OnTitlePriceSelectedListener {

    /**
     * External receiver of price selections; it may be null.
     */
    private OnTitlePriceSelectedListener followListener;

    public QiyeFollowPayAdapter(Context context, List<ProductsBean> list) {
        super(context, list, R.layout.item_qiye_follow_pay);
    }

    public void setFollowListener(OnTitlePriceSelectedListener followListener) {
        this.followListener = followListener;
    }

    @Override
    public SmartViewHolder<ProductsBean> newViewHolder(View view, int viewType) {
        // The holder reports nested price clicks back to this adapter, so the clearing of other
        // rows runs before the external listener is called.
        ProductViewHolder viewHolder = new ProductViewHolder(view, this);
        viewHolder.setFollowListener(this);
        return viewHolder;
    }

    @Override
    public void onTitlePriceSelected(int index, TitleVo titleVo, int position, PriceVo priceVo) {
        // index is the outer row position reported by the holder, so that row keeps its selection
        // while all other rows are reset.
        clearOtherSelections(index);
        if (followListener != null) {
            followListener.onTitlePriceSelected(index, titleVo, position, priceVo);
        }
    }

    private void clearOtherSelections(int currentPosition) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            if (i == currentPosition) {
                continue;
            }
            ProductsBean item = getItem(i);
            List<PriceVo> list = item.getPaylist();
            if (list != null) {
                for (PriceVo price : list) {
                    price.setSelect(false);
                }
            }
            // Every other row is redrawn, even one with no selection, because its nested grid
            // reads the flags again when it is rebound.
            notifyItemChanged(i);
        }

    }

    private static class ProductViewHolder extends SmartSelectableViewHolder {

        /**
         * The nested adapter's backing list, refilled in place on each bind so the nested adapter
         * keeps the same list reference. It holds the product's own PriceVo objects, so select
         * flags changed through the nested adapter show on the product.
         */
        private List<PriceVo> mList = new ArrayList<>();
        private QiyePayAdapter payAdapter;
        private RecyclerView productRecyclerView;
        private OnTitlePriceSelectedListener followListener;
        private ProductsBean product;

        @Override
        public void bind(int position, Object item) {
            bindProduct(position, (ProductsBean) item);
        }

        public ProductViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            Context context = itemView.getContext();
            // Without a context the nested grid is not set up, and productRecyclerView and
            // payAdapter stay null.
            if (context == null) {
                return;
            }
            productRecyclerView = (RecyclerView) findViewById(R.id.rv_product);
            productRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            productRecyclerView.setHasFixedSize(true);
            // With no item animator, the notifyItemChanged calls below redraw cells in place
            // without change animations.
            productRecyclerView.setItemAnimator(null);
            payAdapter = new QiyePayAdapter(context, mList);
            payAdapter.setItemClickListener(new QiyePayAdapter.PriceClickListener() {
                @Override
                public void onPriceClick(View view, PriceVo priceVo, int position) {
                    if (followListener != null) {
                        // product is the one stored by the last bindProduct, so the click reports
                        // the product this row shows now.
                        TitleVo titleVo = ProductsBean.toTitleVo(product);
                        int index = payAdapter.getSelectedIndex();
                        // selectItem clears the old flag and sets the clicked one, then both the
                        // old and the new cells are redrawn.
                        payAdapter.selectItem(position);
                        payAdapter.notifyItemChanged(index);
                        payAdapter.notifyItemChanged(position);
                        followListener.onTitlePriceSelected(getItemPosition(), titleVo, position, priceVo);
                    }
                }
            });
            productRecyclerView.setAdapter(payAdapter);
        }

        public void setFollowListener(OnTitlePriceSelectedListener followListener) {
            this.followListener = followListener;
        }

        public void bindProduct(int position, ProductsBean product){
            super.bind(position, product);
            this.product = product;
            setText(R.id.tv_order_info,product.getGoodName());

            mList.clear();
            List<PriceVo> paylist = product.getPaylist();
            if(paylist != null){
                mList.addAll(paylist);
            }
            // The outer row position is passed as the pricing type, so the row at position 1 gets
            // QiyePayAdapter's yearly styling and all other rows get the monthly styling.
            payAdapter.setPricingType(position);
            payAdapter.notifyDataSetChanged();
        }
    }
}
