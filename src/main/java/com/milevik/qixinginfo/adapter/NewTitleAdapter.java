/*
 * Shows a row of quote titles, each with a type icon and a marker for the chosen one. The list is
 * passed in at construction, and each row is bound from its TitleVo. The chosen flag decides the
 * text colour and whether the underline view shows. A tap only reports the title and position to
 * NewTitleClickListener. The adapter never changes the chosen flags itself, so the listener has to
 * update them and notify the adapter.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.TitleVo;

import java.util.List;

/**
*类名： NewTitleAdapter
*描述：新报价标题adapter
*/

public class NewTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to these objects show up on the next rebind.
     */
    private List<TitleVo> titles;
    private NewTitleClickListener clickListener;

    public NewTitleAdapter(Context context, List<TitleVo> list) {
        this.mContext = context;
        this.titles = list;
    }

    public void setClickListener(NewTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return titles == null ? 0 : titles.size();
    }

    public NewTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_new_baojia_title, parent, false);
        return new NewTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NewTitleViewHolder viewholder = (NewTitleViewHolder) holder;

        final TitleVo titleVo = titles.get(position);
        viewholder.mTvTitle.setText(titleVo.getTitle());

        // The chosen row gets the darker gray and a visible line. INVISIBLE keeps the line's
        // height, so chosen and unchosen rows stay the same size.
        if (titleVo.isChosen()) {
            viewholder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_333));
            viewholder.vLine.setVisibility(View.VISIBLE);
        } else {
            viewholder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999));
            viewholder.vLine.setVisibility(View.INVISIBLE);
        }

        if (titleVo.getKind().equals("1")) {
            // Kinds are matched as strings. "1", "2", "3", "4" and "6" each get their own icon;
            // "5" and any other value fall to the last branch. getKind must not be null here.
            viewholder.ivType.setImageResource(R.mipmap.ic_cate_mao);
        } else if (titleVo.getKind().equals("2")) {
            viewholder.ivType.setImageResource(R.mipmap.ic_cate_ge);
        } else if (titleVo.getKind().equals("3")) {
            viewholder.ivType.setImageResource(R.mipmap.ic_cate_hui);
        } else if (titleVo.getKind().equals("4")) {
            viewholder.ivType.setImageResource(R.mipmap.ic_cate_gong);
        } else if (titleVo.getKind().equals("6")) {
            viewholder.ivType.setImageResource(R.mipmap.ic_cate_jixie);
        } else {
            viewholder.ivType.setImageResource(R.mipmap.ic_cate_qi);
        }

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read when the tap happens, so it is the row's current index
                    // rather than the one it had at bind time.
                    clickListener.onItemClick(v, titleVo, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface NewTitleClickListener {
        void onItemClick(View view, TitleVo titleVo, int position);
    }

    /**
     * Caches the title, icon and underline views for this row.
     */
    private class NewTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTitle;
        private View vLine;
        private ImageView ivType;

        public NewTitleViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            vLine = (View) itemView.findViewById(R.id.v_line);
        }
    }
}
