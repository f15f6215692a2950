/*
 * Lists CategoryVo items as titled entries on a background shape. The item whose id is "0" gets
 * white text on the dark shape, and every other item gets dark grey text on the plain shape, so
 * that entry stands out from the rest. Taps go to the listener registered through
 * setOnCategoryClickListener, together with the item and its position.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.CategoryVo;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Kept by reference from the constructor, so the caller changes this list and then notifies
     * the adapter.
     */
    private List<CategoryVo> categoryList;

    private OnCategoryClickListener categoryListener;




    public CategoryAdapter(Context mContext, List<CategoryVo> categoryList) {
        this.mContext = mContext;
        this.categoryList = categoryList;
    }


    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();
    }


    public CategoryHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_layout, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       CategoryHolder categoryHolder = (CategoryHolder) holder;
        final CategoryVo categoryVo = categoryList.get(position);
        categoryHolder.mTvTitle.setText(categoryVo.getName());
        // getId() is called on directly, so a null id throws here; both branches set the text
        // colour and background, so a recycled row never keeps the other style.
        if(categoryVo.getId().equals("0")){
            categoryHolder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            categoryHolder.parentLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cate_bg_dark));
        }else{
            categoryHolder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.gray_333));
            categoryHolder.parentLayout.setBackground(mContext.getResources().getDrawable(R.drawable.shape_cate_bg));
        }
        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (categoryListener != null) {
                    // The position passed is the one captured at bind time, so it stays correct
                    // only while the list is rebound after insertions or removals.
                    categoryListener.onCategoryClick(view, categoryVo, position);
                }
            }
        });


    }


    private class CategoryHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;

        private LinearLayout parentLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }


    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryListener = listener;
    }


    public interface OnCategoryClickListener {
        void onCategoryClick(View view, CategoryVo item, int position);
    }

}
