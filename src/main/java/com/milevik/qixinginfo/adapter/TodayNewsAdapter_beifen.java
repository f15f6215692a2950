/*
 * Fills a RecyclerView with news rows that show a title and a formatted add time. Row clicks go to
 * onItemClickListener along with the clicked item and its current adapter position. getItemCount
 * reports zero rows while newsList is null, so nothing is bound until a list exists.
 */
package com.milevik.qixinginfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.NewsVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.List;

public class TodayNewsAdapter_beifen extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional listener; while it is null, row clicks are ignored.
     */
    private NewsItemClickListener onItemClickListener;
    private List<NewsVo> newsList;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (newsList == null) return 0;
        return newsList.size();
    }

    /**
     * viewType is ignored, so every row inflates the same layout, without attaching it to the
     * parent.
     */
    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates NewsViewHolder.
        NewsViewHolder newsHolder = (NewsViewHolder) holder;
        final NewsVo news = newsList.get(position);
        // getAddtime() is in seconds and DateUtils expects milliseconds. For example, 60 becomes
        // 60000. The 1000L keeps the product in long range.
        newsHolder.timeText.setText(DateUtils.formatTime(news.getAddtime() * 1000L));
        newsHolder.mTvTitle.setText(news.getTitle());

        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The news item is fixed at bind time, while the position comes from
                    // getAdapterPosition when the click happens.
                    onItemClickListener.onItemClick(v, news, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface NewsItemClickListener {
        void onItemClick(View view, NewsVo newsVo, int position);
    }

    /**
     * Looks up the title and time views once per inflated row.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private TextView timeText;
        public NewsViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.add_time);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
