/*
 * Shows a list of time, price and change rows from beans, or a single placeholder row when the
 * list is marked empty. The field emptyFlag, 0 or 1, is added to the list size in getItemCount.
 * While it is 1, every position reports the empty view type, so onCreateViewHolder inflates the
 * placeholder layout and onBindViewHolder leaves it unbound. setData and setEmpty keep the flag
 * and the change notifications in step. setData never stores its argument, so the caller must
 * already have put the rows into the list given to the constructor.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaoJiaZouShiShuJuBean;

import java.util.List;

public class BaoJiaZouShiShuJu01Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<BaoJiaZouShiShuJuBean> dataList;
    /**
     * Differs from the type 0 that the default getItemViewType returns, so data rows and the
     * placeholder never share view holders.
     */
    private final int emptyViewType = 1;

    /**
     * Is 1 while the placeholder row is shown and 0 otherwise; it is added straight into the item
     * count, so it must stay 0 or 1.
     */
    private int emptyFlag = 0;

    public BaoJiaZouShiShuJu01Adapter(Context context, List<BaoJiaZouShiShuJuBean> list) {
        this.mContext = context;
        this.dataList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position takes the empty type here, not just position 0; setEmpty clears the rows
        // first so that only the placeholder is counted.
        if (emptyFlag == 1) {
            return emptyViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Example: 3 rows and no placeholder give 3, and an empty list with the placeholder gives
        // 0 + 1 = 1; a null list counts only the placeholder.
        if (dataList != null) {
            return dataList.size() + emptyFlag;
        }
        return emptyFlag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (emptyViewType != viewType) {
            View view = mInflater.inflate(R.layout.item_baojia_zoushitu02, parent, false);
            return new TimePriceViewHolder(view);
        }

        View view = mInflater.inflate(R.layout.item_baojia_zoushitu_empty, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is asked for again instead of checking the holder class, so a placeholder
        // holder falls through with nothing bound.
        if (emptyViewType != getItemViewType(position)) {
            TimePriceViewHolder holderTemp = (TimePriceViewHolder) holder;

            BaoJiaZouShiShuJuBean vo = dataList.get(position);

            holderTemp.timeView.setText(vo.getAddTime());

            // 处理价格数据
            String priceStr = vo.getPrice();
            // Example: "12.00" becomes "12", while "12.50" is kept; the unit is then appended in
            // doubly shrunk text, which Html.fromHtml renders.
            if (priceStr.endsWith(".00")) {
                priceStr = priceStr.substring(0, priceStr.length() - 3);
            }
            priceStr += "<font ><small><small>" + vo.getUnit() + "</small></small></font>";
            holderTemp.priceView.setText(Html.fromHtml(priceStr));

            // 处理涨跌数据
            holderTemp.changeView.setText(vo.getUp_down());
            double chectUpDown = 0.0;
            try {
                // A positive change colours both price and change with the up colour, a negative
                // one with the down colour, and zero with black. If the text does not parse, the
                // exception is caught and the colours already on the reused holder stay as they
                // were.
                chectUpDown = Double.valueOf(vo.getUp_down());
                if (chectUpDown > 0) {
                    holderTemp.priceView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                    holderTemp.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
                } else if (chectUpDown < 0) {
                    holderTemp.priceView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                    holderTemp.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
                } else {
                    holderTemp.priceView.setTextColor(mContext.getResources().getColor(R.color.black));
                    holderTemp.changeView.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * 通知走势数据已插入，无数据时显示空布局
     */
    public void setData(List<BaoJiaZouShiShuJuBean> list) {
        // A null or empty list shows the placeholder; the flag check keeps a second call from
        // announcing another insert at 0.
        if (list == null || list.isEmpty()) {
            if (emptyFlag != 1) {
                emptyFlag = 1;
                notifyItemInserted(0);
            }
            return;
        }
        // The placeholder is removed before the rows are announced, so the new rows start at
        // position 0.
        if (emptyFlag == 1) {
            emptyFlag = 0;
            notifyItemRemoved(0);
        }
        // Only a count is announced: the adapter reads dataList, so list.size() must match the
        // rows already added there.
        notifyItemRangeInserted(0, list.size());
    }

    public void setEmpty() {
        // The rows are removed before the placeholder is inserted, so the notifications match the
        // count at each step; dataList must not be null here.
        if (!dataList.isEmpty()) {
            int size = dataList.size();
            dataList.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (emptyFlag != 1) {
            emptyFlag = 1;
            notifyItemInserted(0);
        }

    }


    private class TimePriceViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView priceView;
        private TextView changeView;

        public TimePriceViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_shijian);
            priceView = itemView.findViewById(R.id.tv_jiage);
            changeView = itemView.findViewById(R.id.tv_hangqing);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView emptyTextView;


        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyTextView = itemView.findViewById(R.id.tv_empty_text);
        }
    }
}
