/*
 * Shows quote groups, each with a title row and a nested list of its entries. Binding a group
 * builds a new OthersBaojiaContentAdapter over a new list and fills that list with the group's
 * entries. It then attaches the adapter to the row's inner RecyclerView. Clicks on the title and
 * clicks on inner entries both go to the single OthersBaojiaTitleClickListener, through
 * onTitleClick and onContentClick.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.OthersBaojiaContentVo;
import com.milevik.qixinginfo.model.OthersBaojiaTitleVo;

import java.util.ArrayList;
import java.util.List;

/**
*类名： OthersBaojiaTitleAdapter
*描述：其它报价title adapter
*/

public class OthersBaojiaTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<OthersBaojiaTitleVo> titles;
    private OthersBaojiaTitleClickListener clickListener;
    /**
     * These two fields are replaced on every bind, so they only ever refer to the row that was
     * bound last.
     */
    private OthersBaojiaContentAdapter contentAdapter;
    private List<OthersBaojiaContentVo> mList;

    /**
     * With this constructor, titles and mContext stay null and the adapter shows zero rows.
     */
    public OthersBaojiaTitleAdapter() {
    }

    public OthersBaojiaTitleAdapter(Context context, List<OthersBaojiaTitleVo> titles) {
        this.mContext = context;
        this.titles = titles;
    }

    public void setClickListener(OthersBaojiaTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    public OthersBaojiaTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_others_baojie_title_layout, parent, false);
        return new OthersBaojiaTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        OthersBaojiaTitleViewHolder viewholder = (OthersBaojiaTitleViewHolder) holder;

        final OthersBaojiaTitleVo titleVo = titles.get(position);

        //初始化
        mList = new ArrayList<OthersBaojiaContentVo>();
        // A fresh list and adapter for each bind stop a recycled row from showing the previous
        // group's entries. Filling the list after the adapter is built still works, because the
        // adapter holds the same list object.
        contentAdapter = new OthersBaojiaContentAdapter(mContext, mList);

        viewholder.mTvTitle.setText(titleVo.getCircleName());
        // getmList must not be null, because addAll would throw.
        mList.addAll(titleVo.getmList());

        // A new layout manager is set on each bind, along with the new adapter.
        viewholder.rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        viewholder.rvContent.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();

        // The inner click is forwarded as-is, so its position is the entry's index within this
        // group, not the group's index in the outer list.
        contentAdapter.setClickListener(new OthersBaojiaContentAdapter.OthersBaojiaContentClickListener() {
            @Override
            public void onItemClick(View view, OthersBaojiaContentVo contentVo, int position) {
                if (clickListener != null) {
                    clickListener.onContentClick(view, contentVo, position);
                }
            }
        });

        // Only the title bar reports the group; its position is the outer adapter position, read
        // when the tap happens.
        viewholder.rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTitleClick(v, titleVo, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * One listener serves both levels: onTitleClick gets outer positions and onContentClick gets
     * positions inside a group.
     */
    public interface OthersBaojiaTitleClickListener {
        void onTitleClick(View view, OthersBaojiaTitleVo titleVo, int position);

        void onContentClick(View view, OthersBaojiaContentVo contentVo, int position);
    }

    private class OthersBaojiaTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView mTvMore;
        private RelativeLayout rlTitle;
        private RecyclerView rvContent;

        public OthersBaojiaTitleViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_title);
            mTvMore = (TextView) itemView.findViewById(R.id.tv_more);
            rvContent = (RecyclerView) itemView.findViewById(R.id.rv_others_baojia_content);
        }
    }

}
