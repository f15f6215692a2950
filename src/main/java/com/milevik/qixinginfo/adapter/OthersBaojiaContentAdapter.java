/*
 * Shows a vertical list of quote entries, each titled with a name, a formatted date and a fixed
 * purchase-price suffix. The list is passed in at construction. Taps are reported to
 * OthersBaojiaContentClickListener together with the entry and its position.
 * OthersBaojiaTitleAdapter creates one of these for each group row.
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
import com.milevik.qixinginfo.model.OthersBaojiaContentVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.List;

/**
*类名： OthersBaojiaContentAdapter
*描述：其它报价内容adapter
*/

public class OthersBaojiaContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The list is kept by reference, so items the caller adds after construction appear once the
     * adapter is notified.
     */
    private List<OthersBaojiaContentVo> contents;
    private OthersBaojiaContentClickListener clickListener;

    public OthersBaojiaContentAdapter(Context context, List<OthersBaojiaContentVo> list) {
        this.mContext = context;
        this.contents = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return contents == null ? 0 : contents.size();
    }

    public void setClickListener(OthersBaojiaContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public OthersBaojiaContentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_others_baojia_content_layout, parent, false);
        return new OthersBaojiaContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        OthersBaojiaContentViewHolder viewholder = (OthersBaojiaContentViewHolder) holder;
        final OthersBaojiaContentVo contentVo = contents.get(position);

        // The text joins getFname, the date from DateUtils.formatSlashDate applied to getAdd_time,
        // and the suffix "收购价", with no separators.
        viewholder.mTvTitle.setText(contentVo.getFname() + DateUtils.formatSlashDate(contentVo.getAdd_time()) + "收购价");

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    // The position is the index inside this list, read when the tap happens.
                    clickListener.onItemClick(v, contentVo, holder.getAdapterPosition());
                }
            }
        });

    }

    public interface OthersBaojiaContentClickListener {
        void onItemClick(View view, OthersBaojiaContentVo contentVo, int position);
    }

    /**
     * Holds only the title view.
     */
    private class OthersBaojiaContentViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;

        public OthersBaojiaContentViewHolder(View itemView) {
            super(itemView);

            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
