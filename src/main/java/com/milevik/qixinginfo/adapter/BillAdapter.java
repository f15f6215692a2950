/*
 * Shows a list of BillVo entries as an icon, a product name, a formatted time and a percentage
 * amount. Each bind formats add_time with DateUtils.formatMonthDayTime and puts a "+" in front of
 * positive amounts. It then loads the icon URL with ImageLoader without a placeholder. The
 * caller's list is kept by reference, so the caller edits it and then notifies the adapter.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BillVo;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<BillVo> billList;




    public BillAdapter(Context mContext, List<BillVo> billList) {
        this.mContext = mContext;
        this.billList = billList;
    }


    @Override
    public int getItemCount() {
        return billList == null ? 0 : billList.size();
    }


    public BillHolder createBillHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_bill, parent, false);
        return new BillHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createBillHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       BillHolder billHolder = (BillHolder) holder;
       BillVo billVo = billList.get(position);
       billHolder.titleView.setText(billVo.getProduct_name());
        billHolder.timeView.setText(DateUtils.formatMonthDayTime(billVo.getAdd_time()));
        // The icon URL is stored as the view's tag and read back from it for the image load below.
        billHolder.headImage.setTag(billVo.getImgIco());
        // For example, "2.5" shows "+2.5", while "-1" and "0" show as given; a null or unparsable
        // value makes parseDouble throw during the bind.
        if(Double.parseDouble(billVo.getUser_percentage())>0){
            billHolder.countView.setText("+"+billVo.getUser_percentage());
        }else{
            billHolder.countView.setText(billVo.getUser_percentage());
        }
       // The amount text above is the original string, not the parsed number, so its formatting is
       // kept as received.
       ImageLoader.loadImageNoPlaceholder(mContext,(String) billHolder.headImage.getTag(),billHolder.headImage);

    }


    private class BillHolder extends RecyclerView.ViewHolder {

        private ImageView headImage;

        private TextView titleView;

        private TextView timeView;

        private TextView countView;


        public BillHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_bill_head);
            titleView = (TextView) itemView.findViewById(R.id.tv_bill_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_bill_time);
            countView = (TextView) itemView.findViewById(R.id.tv_bill_count);
        }
    }

}
