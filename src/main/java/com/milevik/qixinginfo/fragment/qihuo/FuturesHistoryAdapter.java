/*
 * Renders futures history as a RecyclerView list of header rows and quote rows, with a single
 * placeholder row when there is no data. Each model's __type picks the holder: 1 builds a
 * HistoryLineViewHolder, 2 a HistoryQuoteViewHolder, and any other value an EmptyViewHolder. Both
 * row holders extend a base holder that hides the divider and offers a colour-then-text setter, so
 * that reset runs before each subclass fills its cells.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.BaseRecyclerAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.FuturesHistoryModel;
import com.milevik.qixinginfo.search.viewholder.EmptyViewHolder;
import com.milevik.qixinginfo.util.CommonUtil;

import java.util.List;

public class FuturesHistoryAdapter extends BaseRecyclerAdapter<FuturesHistoryModel> {

    public FuturesHistoryAdapter(Context context, List<FuturesHistoryModel> data) {
        super(context, data, R.layout.item_futures_history);
    }

    /**
     * Gives the real data size from the base adapter; it is kept separate because getItemCount is
     * overridden to report an extra placeholder row when the list is empty.
     */
    protected int getDataCount() {
        return super.getItemCount();
    }

    @Override
    public FuturesHistoryModel getItem(int position) {
        return getHistoryItem(position);
    }

    public FuturesHistoryModel getHistoryItem(int position) {
        // With no data the only position requested is the placeholder row, so a blank model is
        // returned instead of indexing the empty list.
        if (getDataCount() == 0) {
            return new FuturesHistoryModel();
        }
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // Reporting 1 for an empty list keeps a single row on screen so the empty layout can
        // appear.
        if (count == 0) {
            return 1;
        } else {
            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return 0;
        }
        // Types come from the models, which FuturesHistoryFragment sets to 1 for headers and 2 for
        // quote rows.
        return getHistoryItem(position).get__type();
    }

    @Override
    public int getLayoutId(int viewType) {
        // Type 0 swaps in the empty layout; every other type defers to the base adapter.
        if (viewType == 0) {
            return EmptyViewHolder.getLayoutId();
        }
        return super.getLayoutId(viewType);
    }

    @Override
    public SmartViewHolder<FuturesHistoryModel> newViewHolder(View view, int viewType) {
        switch (viewType) {
            case 1: {
                return new HistoryLineViewHolder(view, this);
            }
            case 2: {
                return new HistoryQuoteViewHolder(view, this);
            }
            default: {
                // Covers type 0 and any unexpected type; no click listener is passed to the
                // placeholder.
                return new EmptyViewHolder<>(view, null);
            }
        }
    }

    private static class HistoryBaseViewHolder extends SmartViewHolder<FuturesHistoryModel> {

        public HistoryBaseViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, FuturesHistoryModel model) {
            bindBase(position, model);
        }

        public void bindBase(int position, FuturesHistoryModel model) {
            // Hiding the divider first resets recycled views, since only the header holder shows
            // it again.
            hide(R.id.v_line);
        }

        public void setColoredText(int viewId, int colorId, String text) {
            // A zero colour id leaves the view's current colour untouched, so a recycled view
            // would keep its earlier colour.
            if (colorId != 0) {
                setTextColor(viewId, colorId);
            }
            setText(viewId, text);
        }
    }

    private static class HistoryQuoteViewHolder extends HistoryBaseViewHolder {

        public HistoryQuoteViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, FuturesHistoryModel model) {
            bindBase(position, model);
        }

        @Override
        public void bindBase(int position, FuturesHistoryModel model) {
            super.bindBase(position, model);
            // Change text that cannot be parsed falls back to 0.0 and is drawn grey. For example,
            // -1.5 parses as negative and paints both the change and the close in new_main_down,
            // while 2 paints them red.
            double updown = CommonUtil.parseDoubleOrDefault(model.getUpdown(), 0.0);
            if (updown == 0.0) {
                setColoredText(R.id.tv_up_down, R.color.gray_333, CommonUtil.stripTrailingZeros(model.getUpdown()));
                setColoredText(R.id.tv_closing_price, R.color.gray_333, CommonUtil.stripTrailingZeros(model.getYclose()));
            } else if (updown > 0.0) {
                setColoredText(R.id.tv_up_down, R.color.red, CommonUtil.stripTrailingZeros(model.getUpdown()));
                setColoredText(R.id.tv_closing_price, R.color.red, CommonUtil.stripTrailingZeros(model.getYclose()));
            } else {
                setColoredText(R.id.tv_up_down, R.color.new_main_down, CommonUtil.stripTrailingZeros(model.getUpdown()));
                setColoredText(R.id.tv_closing_price, R.color.new_main_down, CommonUtil.stripTrailingZeros(model.getYclose()));
            }
            // Date and settlement are grey whatever the sign of the change.
            setColoredText(R.id.tv_date, R.color.gray_333, model.getTime_str());
            setColoredText(R.id.tv_settlement_price, R.color.gray_333, CommonUtil.stripTrailingZeros(model.getNclose()));
        }
    }

    private static class HistoryLineViewHolder extends HistoryBaseViewHolder {

        public HistoryLineViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, FuturesHistoryModel model) {
            bindBase(position, model);
        }

        @Override
        public void bindBase(int position, FuturesHistoryModel model) {
            super.bindBase(position, model);
            // Every header except the one at position 0 shows the divider, which separates
            // consecutive day groups.
            if (position != 0) {
                show(R.id.v_line);
            }
            setColoredText(R.id.tv_date, R.color.new_main_orange, model.getTime_str());
            // Header cells hold label text, so they are written as they are, without
            // stripTrailingZeros.
            setColoredText(R.id.tv_closing_price, R.color.gray_666, model.getYclose());
            setColoredText(R.id.tv_up_down, R.color.gray_666, model.getUpdown());
            setColoredText(R.id.tv_settlement_price, R.color.gray_666, model.getNclose());
        }
    }

}
