/*
 * Displays MyIncomeBean list entries as item_my_income rows, each showing a product name, an
 * amount prefixed with "+", the add time and a settlement state label. The list comes later
 * through setmList, and getItemCount reports zero until then. setmList only stores the reference,
 * so the caller has to call a RecyclerView notify method for new data to appear.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.MyIncomeBean;

import java.util.List;

public class MyIncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MyIncomeBean.MsgBean.DataBean.ListBean> list;

    public MyIncomeAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createIncomeViewHolder(parent, viewType);
    }

    public void setmList(List<MyIncomeBean.MsgBean.DataBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        IncomeViewHolder holder = (IncomeViewHolder) viewHolder;
        // Holders are not recycled, so a row that matched neither settlement value never shows a
        // label left over from another entry.
        holder.setIsRecyclable(false);
        MyIncomeBean.MsgBean.DataBean.ListBean bean = list.get(position);

        holder.mTvTitle.setText(bean.getProduct_name());
        // Built by string concatenation, so a value of "12.5" is shown as "+12.5".
        holder.amountView.setText("+" + bean.getUser_percentage());

        String time = bean.getAdd_time();
        holder.timeView.setText( time);
        // Calling equals on the literal tolerates a null settlement. Only "0" and "1" set a label,
        // and any other value leaves stateView with its inflated text.
        if ("0".equals(bean.getSettlement())) {

            holder.stateView.setText("已结算");
        } else if ("1".equals(bean.getSettlement())) {
            holder.stateView.setText("待结算");
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public IncomeViewHolder createIncomeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_income, parent, false);
        return new IncomeViewHolder(view);
    }

    private class IncomeViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private TextView amountView;
        private TextView timeView;
        private TextView stateView;

        public IncomeViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            amountView = (TextView) itemView.findViewById(R.id.tv_jine);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
