/*
 * Shows province IdNameBean entries as name chips through BaseRecyclerAdapter using the
 * adapter_markte_province layout. The entry named "全国" (nationwide) gets white text on the dark
 * background, and every other entry gets gray text on the normal background.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

public class MarketProvinceAdapter extends BaseRecyclerAdapter<IdNameBean> {

    public MarketProvinceAdapter(Context context, List<IdNameBean> data){
        super(context, data, R.layout.adapter_markte_province);
    }


    @Override
    public SmartViewHolder<IdNameBean> newViewHolder(View convertView, int viewType) {
        return new ProvinceViewHolder(convertView, this);
    }

    private static class ProvinceViewHolder extends SmartViewHolder<IdNameBean> {

         ProvinceViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void bind(int position, IdNameBean data) {
            super.bind(position, data);
            setText(R.id.tv_name,data.getName());
            // The literal comes first in the comparison, so a null name falls into the else branch
            // instead of throwing.
            if ("全国".equals(data.getName())){
                setTextColor(R.id.tv_name,R.color.white);
                setBackgroundRes(R.id.tv_name,R.drawable.shape_cate_bg_dark);
            }else {
                setTextColor(R.id.tv_name,R.color.gray_333);
                setBackgroundRes(R.id.tv_name, R.drawable.shape_cate_bg);
            }
        }
    }
}
