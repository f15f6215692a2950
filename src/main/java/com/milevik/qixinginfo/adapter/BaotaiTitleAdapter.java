/*
 * Renders a list of selectable title tabs from BaotaiTitleVo items. Each bind removes the phrases
 * "收购价格" and "销售价格" from the name. The item whose isChoose flag is set gets dark text and a
 * visible line view, and every other item gets lighter text and a hidden one. Selection lives only
 * in those flags, so the caller must update them and notify the adapter. A tap only reports the
 * item and its position to the listener set through setOnTitleClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaotaiTitleVo;

import java.util.List;

public class BaotaiTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private List<BaotaiTitleVo> titleList;

    private OnTitleSelectListener titleListener;




    public BaotaiTitleAdapter(Context mContext, List<BaotaiTitleVo> titleList) {
        this.mContext = mContext;
        this.titleList = titleList;
    }


    @Override
    public int getItemCount() {
        return titleList == null ? 0 : titleList.size();
    }


    public TitleHolder createTitleHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_changjiang_title, parent, false);
        return new TitleHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTitleHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       TitleHolder titleHolder = (TitleHolder) holder;
        final BaotaiTitleVo titleVo = titleList.get(position);
        String titleStr = titleVo.getTitleName();
        String newStr = "";
        // For example, a name "X收购价格" shows as "X", and a name with neither phrase is shown
        // unchanged; a name made only of these phrases becomes empty.
        if(titleStr.contains("收购价格") || titleStr.contains("销售价格"))
            newStr = titleStr.replace("收购价格","").replace("销售价格", "");
        else
            newStr = titleStr;
        titleHolder.mTvTitle.setText(newStr);
        // Both branches set the colour and line visibility, so a recycled row never keeps the
        // previous item's selected look.
        if(titleVo.isChoose()){
            titleHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.gray_333));
            titleHolder.lineView.setVisibility(View.VISIBLE);
        }else{
            titleHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.gray_999));
            // INVISIBLE rather than GONE keeps the line's space, so selected and unselected rows
            // keep the same height.
            titleHolder.lineView.setVisibility(View.INVISIBLE);
        }
        titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleListener != null) {
                    // The position is read at tap time rather than captured at bind time.
                    titleListener.onTitleSelect(view, titleVo, holder.getAdapterPosition());
                }
            }
        });


    }


    private class TitleHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;

        private View lineView;

        public TitleHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }


    public void setOnTitleClickListener(OnTitleSelectListener listener) {
        this.titleListener = listener;
    }


    public interface OnTitleSelectListener {
        void onTitleSelect(View view, BaotaiTitleVo item, int position);
    }

}
