/*
 * Binds TitleVo entries to title items for the recommendation section, with its own layout and
 * colors. Each item's text comes from the title, and isChosen picks the text color and whether the
 * line view shows. Taps go to the RecomTitleClickListener with the title and its current adapter
 * position.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaojiaContentVo;
import com.milevik.qixinginfo.model.TitleVo;

import java.util.List;

public class BaoJiaTitleRecomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TitleVo> titles;
    private Context mContext;
    private RecomTitleClickListener clickListener;
    private List<BaojiaContentVo> contentList;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRecomTitleHolder(parent, viewType);
    }

    public void setClickListener(RecomTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BaoJiaTitleRecomAdapter(Context context, List<TitleVo> titles) {
        this.mContext = context;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }


    public RecomTitleHolder createRecomTitleHolder(ViewGroup viewGroup, int viewType) {
        RecomTitleHolder holder = null;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_baojia_recomm_title, viewGroup, false);
        holder = new RecomTitleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecomTitleHolder titleHolder = (RecomTitleHolder) holder;
        // There is no range check here, so the position must lie within titles.
        final TitleVo title = titles.get(position);//标题类

        //设置标题
        contentList = title.getList();
        titleHolder.mTvTitle.setText(title.getTitle());
        //设置选择状态
        if (title.isChosen()) {
            titleHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));//选中的文字是黑色
            titleHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            titleHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.follow_black));
            titleHolder.lineView.setVisibility(View.INVISIBLE);
        }

        //点击监听
        titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position comes from the holder at click time, not from the bound
                    // position.
                    clickListener.onItemClick(v, title, holder.getAdapterPosition());
                }
            }
        });
    }


    /**
     * 设置点击事件
     */
    public interface RecomTitleClickListener {
        /**
         * Receives the tapped view, its TitleVo and its adapter position.
         */
        void onItemClick(View v, TitleVo vo, int position);
    }

    /**
     * Caches the title text and the line view for each inflated item.
     */
    private class RecomTitleHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private View lineView;

        //初始化视图
        public RecomTitleHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }
}
