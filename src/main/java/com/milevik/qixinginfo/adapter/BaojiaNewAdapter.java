/*
 * Binds BaojiaNew items to rows with a bracketed title tag, a name, a time and a category icon
 * chosen by the kind string. Row taps go to an optional listener along with the bound item and its
 * current adapter position. There is one view type, so onCreateViewHolder always delegates to
 * createNewsViewHolder. The list is read on each bind, so the caller must notify the adapter after
 * changing it.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.BaojiaNew;

import java.util.List;

public class BaojiaNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<BaojiaNew> newsList;

    /**
     * Null until set; taps are ignored while it is null.
     */
    private BaojiaNewItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder holder = createNewsViewHolder(viewGroup, i);
        return holder;
    }

    public void setOnItemClickListener(BaojiaNewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BaojiaNewAdapter(Context context, List<BaojiaNew> list) {
        this.mContext = context;
        this.newsList = list;
    }

    @Override
    public int getItemCount() {
        if (newsList == null) {
            return 0;
        }
        return newsList.size();
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_baojia_new, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderTemp, int i) {

        final NewsViewHolder holder = (NewsViewHolder) holderTemp;

        final BaojiaNew news = newsList.get(i);

        // 标题
        if (TextUtils.isEmpty(news.getTitle()) || "null".equals(news.getTitle())) {
            holder.circleView.setVisibility(View.GONE);
        } else {
            holder.circleView.setVisibility(View.VISIBLE);
        }
        // Example: title "A" is shown as "[A]".
        holder.circleView.setText("[" + news.getTitle() + "]");
        // 名称
        holder.mTvTitle.setText(news.getFname());
        // 时间
        holder.timeView.setText(news.getAdd_time());
        // 图标
        if (news.getKind().equals("1")) {
            holder.categoryIcon.setImageResource(R.mipmap.ic_cate_mao);
        } else if (news.getKind().equals("2")) {
            holder.categoryIcon.setImageResource(R.mipmap.ic_cate_ge);
        } else if (news.getKind().equals("3")) {
            holder.categoryIcon.setImageResource(R.mipmap.ic_cate_hui);
        } else if (news.getKind().equals("4")) {
            holder.categoryIcon.setImageResource(R.mipmap.ic_cate_gong);
        } else if (news.getKind().equals("6")) {
            holder.categoryIcon.setImageResource(R.mipmap.ic_cate_jixie);
        } else {
            holder.categoryIcon.setImageResource(R.mipmap.ic_cate_qi);
        }


        // The position is taken at tap time, so it follows moves made after binding and is -1 if
        // the row has been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, news, holder.getAdapterPosition());
                }
            }
        });
    }


    private class NewsViewHolder extends RecyclerView.ViewHolder {

        private TextView circleView;
        private TextView mTvTitle;
        private TextView timeView;
        private ImageView categoryIcon;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.tv_circle);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            categoryIcon = itemView.findViewById(R.id.iv_cate);
        }
    }

    /**
     * The callback gets the tapped view, the item bound to the row, and its adapter position.
     */
    public interface BaojiaNewItemClickListener {
        void onItemClick(View view, BaojiaNew baojiaNew, int position);
    }


}
