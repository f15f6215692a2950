/*
 * Binds a list of TitleVo entries to title items. Each title's isChosen flag picks a darker text
 * color and a visible line view, while unchosen titles get a lighter color and a hidden line. Taps
 * go to the TitleClickListener with the TitleVo and its current adapter position. findItemView
 * gives callers the bound item view for a position, when one exists.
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

public class BaoJiaTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TitleVo> titles;
    private Context mContext;
    private TitleClickListener clickListener;
    private List<BaojiaContentVo> contentList;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTitleHolder(parent, viewType);
    }

    public void setClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BaoJiaTitleAdapter(Context context, List<TitleVo> titles) {
        this.mContext = context;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }


    public TitleHolder createTitleHolder(ViewGroup viewGroup, int viewType) {
        TitleHolder holder = null;
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_baojia_title, viewGroup, false);
        holder = new TitleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TitleHolder titleHolder = (TitleHolder) holder;
        // A position outside the list leaves the holder as it was.
        if (position < titles.size() && position >= 0) {
            final TitleVo title = titles.get(position);

            //设置标题
            contentList = title.getList();
            titleHolder.mTvTitle.setText(title.getTitle());
            //设置选择状态
            if (title.isChosen()) {
                titleHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_333));
                titleHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                titleHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999));
                titleHolder.lineView.setVisibility(View.INVISIBLE);
            }

            //点击监听
            titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read when clicked, so it reflects the adapter at that
                        // moment rather than at bind time.
                        clickListener.onItemClick(v, title, holder.getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * 查找对应位置的View
     */
    public View findItemView(int pos, RecyclerView rv) {
        // Returns null when no RecyclerView is given or when no holder is bound at that position,
        // such as one scrolled off screen.
        if (rv == null) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(pos);
        if (viewHolder != null) {
            return viewHolder.itemView;
        }
        return null;
    }

    /**
     * 设置点击事件
     */
    public interface TitleClickListener {
        /**
         * Receives the tapped view, the TitleVo it shows and its adapter position.
         */
        void onItemClick(View v, TitleVo vo, int position);
    }

    /**
     * Holds the title text and the line view under it.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private View lineView;

        //初始化视图
        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }
}
