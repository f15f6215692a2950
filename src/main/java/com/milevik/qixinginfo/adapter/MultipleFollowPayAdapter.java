/*
 * Lists ProductsBean entries, each row holding a horizontal nested RecyclerView that shows that
 * product's PriceVo pay options through a FollowPayAdapter. A tap on an option updates the nested
 * adapter's selected position and reports to the outer adapter through
 * OnTitlePriceSelectedListener. The outer adapter then sets the select flag to false on every
 * PriceVo of every other row and refreshes those rows. Finally it forwards the event to the
 * listener set through setListener, if any.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.manager.FullyLinearLayoutManager;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.ProductsBean;
import com.milevik.qixinginfo.model.TitleVo;

import java.util.ArrayList;
import java.util.List;

public class MultipleFollowPayAdapter extends BaseRecyclerAdapter<ProductsBean> implements OnTitlePriceSelectedListener {

    /**
     * May stay null; the other rows are still cleared on each selection even then.
     */
    private OnTitlePriceSelectedListener listener;

    public MultipleFollowPayAdapter(Context context, List<ProductsBean> list) {
        super(context, list, R.layout.item_multiple_follow_pay);
    }

    public void setListener(OnTitlePriceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public SmartViewHolder<ProductsBean> newViewHolder(View view, int viewType) {
        // The holder gets the adapter twice: as the item click listener for the whole row, and
        // through setListener as the receiver of nested option selections.
        FollowPayViewHolder viewHolder = new FollowPayViewHolder(view, this);
        viewHolder.setListener(this);
        return viewHolder;
    }

    @Override
    public void onTitlePriceSelected(int position, TitleVo titleVo, int pricePosition, PriceVo priceVo) {
        // Clearing runs before forwarding, so the outer listener already sees every other row
        // reset.
        clearOtherSelections(position);
        if (listener != null) {
            listener.onTitlePriceSelected(position, titleVo, pricePosition, priceVo);
        }
    }

    /**
     * 清空除当前item外的其他选中状态.
     */
    private void clearOtherSelections(int position) {
        // For example, with 3 rows and a tap in row 1, rows 0 and 2 have each PriceVo set to
        // unselected and are re-bound, while row 1 is left alone. A row with a null paylist is
        // still passed to notifyItemChanged.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (i != position) {
                ProductsBean item = getItem(i);
                List<PriceVo> paylist = item.getPaylist();
                if (paylist != null) {
                    for (PriceVo vo : paylist) {
                        vo.setSelect(false);
                    }
                }
                notifyItemChanged(i);
            }
        }
    }

    private static class FollowPayViewHolder extends SmartSelectableViewHolder<ProductsBean> {

        /**
         * The nested FollowPayAdapter is constructed with this same list object, so bindProduct
         * refills it in place rather than assigning a new list.
         */
        private List<PriceVo> mList = new ArrayList<>();

        private RecyclerView recyclerView;
        private FullyLinearLayoutManager layoutManager;
        private FollowPayAdapter followPayAdapter;

        private OnTitlePriceSelectedListener listener;
        /**
         * The product from the latest bindProduct call, read when an option is tapped to build the
         * reported TitleVo.
         */
        private ProductsBean product;

        public FollowPayViewHolder(View itemView, AdapterView.OnItemClickListener itemListener) {
            super(itemView, itemListener);

            Context context = itemView.getContext();
            // Without a context the holder returns early, leaving recyclerView, layoutManager and
            // followPayAdapter null.
            if (context == null) return;

            recyclerView = (RecyclerView) getView(R.id.rv_product);
            //横向滑动的RecyclerView
            layoutManager = new FullyLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // With no item animator, the notifyItemChanged calls on tap redraw the two affected
            // options without a change animation.
            recyclerView.setItemAnimator(null);
            followPayAdapter = new FollowPayAdapter(context, mList);
            followPayAdapter.setItemClickListener(new FollowPayAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, PriceVo priceVo, int position) {
                    // When no listener is set, a tap does nothing, not even move the highlighted
                    // option.
                    if (listener != null) {
                        TitleVo titleVo = ProductsBean.toTitleVo(product);

                        //取消以前选中。choose select
                        int prePosition = followPayAdapter.getSelected();
                        followPayAdapter.setSelected(position);
                        // Both the old and the new positions are notified, so the previous option
                        // redraws unselected and the tapped one redraws selected.
                        followPayAdapter.notifyItemChanged(prePosition);
                        followPayAdapter.notifyItemChanged(position);

                        // Reports the outer row's position together with the inner option's
                        // position, for example row 2 and option 0.
                        listener.onTitlePriceSelected(getItemPosition(), titleVo, position, priceVo);
                    }
                }
            });

            recyclerView.setAdapter(followPayAdapter);
        }

        //proxy item select.
        public void setListener(OnTitlePriceSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void bind(int position, ProductsBean productsBean) {
            bindProduct(position, productsBean);
        }

        public void bindProduct(int position, ProductsBean productsBean) {
            super.bind(position, productsBean);
            product = productsBean;

            setText(R.id.tv_order_info, productsBean.getGoodName());

            // Clearing first drops the options of the product this holder showed before; a null
            // paylist leaves the nested list empty.
            mList.clear();
            List<PriceVo> paylist = productsBean.getPaylist();
            if (paylist != null) {
                mList.addAll(paylist);
            }
            followPayAdapter.notifyDataSetChanged();
        }
    }
}
