/*
 * Binds each BaotaiContentVo of a history list into a row with a name, two price cells and a
 * change cell. onCreateViewHolder inflates one row layout through createContentHolder, and
 * onBindViewHolder fills it. Rows whose need_login flag is "1" show a fixed "免费查看" prompt in both
 * price cells instead of the prices. The extent value picks the colour and sign of the change
 * cell. Tapping a row starts login through CommonUtil only when no user is logged in.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaotaiContentVo;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.view.AutoScrollTextView;

import java.util.List;

public class BaotaiHistoryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Kept by reference from the constructor, so the owner can change this list and then notify
     * the adapter; a null list counts as empty in getItemCount.
     */
    private List<BaotaiContentVo> dataList;




    public BaotaiHistoryContentAdapter(Context context, List<BaotaiContentVo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }


    public ContentHolder createContentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_history_content,
                parent, false);
        return new ContentHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createContentHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only creates ContentHolder instances.
       final ContentHolder contentHolder = (ContentHolder) holder;
       BaotaiContentVo contentVo = dataList.get(position);
        contentHolder.mTvTitle.setText(contentVo.getName());
        // Comparing from the literal side means a null flag goes to the else branch, which shows
        // the raw high and low prices.
        if("1".equals(contentVo.getNeed_login())){
            contentHolder.highPriceView.setText(Html.fromHtml("<font color='#000CFF'>免费查看</font>"));
            contentHolder.lowPriceView.setText(Html.fromHtml("<font color='#000CFF'>免费查看</font>"));
        }else{
            contentHolder.highPriceView.setText(contentVo.getHigh_price());
            contentHolder.lowPriceView.setText(contentVo.getLow_price());

        }

        // An extent that cannot be parsed counts as 0. The sign picks the colour and prefix:
        // "-1.5" shows "－1.5" in the down colour, "2" shows "＋2", and "0.00" shows "平".
        double extentValue = CommonUtil.parseDoubleOrDefault(contentVo.getExtent(), 0.0);
        if(extentValue<0.00){
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_down));
            // Only the ASCII minus is stripped, so "-1.5" keeps "1.5" and gets the full-width
            // minus in front; the original string is used, not the parsed number, so its digits
            // show as received.
            String repalceStr = contentVo.getExtent().replace("-","");
            contentHolder.changeView.setText("－"+repalceStr);
        }else  if(extentValue>0.00){
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.new_main_up));
            contentHolder.changeView.setText("＋"+contentVo.getExtent());
        }else{
            contentHolder.changeView.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            contentHolder.changeView.setText("平");
        }
       // A new listener is set on every bind; for a logged-in user the tap does nothing here.
       contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(!CommonUtil.isUserLogin()){
                   CommonUtil.startLoginByType(mContext);
               }
           }
       });
    }


    private class ContentHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private AutoScrollTextView highPriceView;
        private AutoScrollTextView changeView;
        private AutoScrollTextView lowPriceView;

        public ContentHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // The view found by tv_price receives the high price, and the one found by tv_date
            // receives the low price, as bound above.
            highPriceView = (AutoScrollTextView) itemView.findViewById(R.id.tv_price);
            changeView = (AutoScrollTextView) itemView.findViewById(R.id.tv_zhangdie);
            lowPriceView = (AutoScrollTextView) itemView.findViewById(R.id.tv_date);
        }
    }
}
