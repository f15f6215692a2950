/*
 * Renders the selectable title strip above a quotation list, one row per FurthersTitleVo, and
 * restyles each row by its selection state.
 */
package com.milevik.qixinginfo.view.quotation;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectableAdapter;
import com.milevik.qixinginfo.adapter.holder.SmartSelectableViewHolder;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.model.FurthersTitleVo;

public class RiverNonferrousTitleAdapter extends SelectableAdapter<FurthersTitleVo> {

    public RiverNonferrousTitleAdapter(Context context) {
        super(context, null, R.layout.item_quotation_title);
    }

    @Override
    public SmartViewHolder<FurthersTitleVo> newViewHolder(View view, int type) {
        return new TitleViewHolder(view, this);
    }

    /**
     * Each holder gets the adapter as its click listener, so title taps are reported back to the
     * adapter.
     */
    private class TitleViewHolder extends SmartSelectableViewHolder {

        @Override
        public void bind(int position, Object item) {
            bindTitle(position, (FurthersTitleVo) item);
        }

        public TitleViewHolder(View view, AdapterView.OnItemClickListener listener) {
            super(view, listener);
        }

        /**
         * Selected titles get the darker gray_333 text and a visible underline. Others get
         * gray_999 text, and the line is made invisible.
         */
        public void bindTitle(int position, FurthersTitleVo vo) {
            super.bind(position, vo);

            setText(R.id.tv_title, vo.getTitleName());

            // checked or not
            if (isSelected()) {
                setTextColor(R.id.tv_title, R.color.gray_333);
                show(R.id.v_line);
            } else {
                setTextColor(R.id.tv_title, R.color.gray_999);
                makeInvisible(R.id.v_line);
            }
        }
    }

}
