/*
 * Shows MenuVo entries as tiles sized to one fifth of the screen width. Each tile has a title, a
 * mark label that is animated when present, and an icon. onCreateViewHolder inflates
 * item_menu_layout into a MenuDaoQiCaiJingViewHolder, and onBindViewHolder fills it from the list
 * entry at that position. The icon URL goes to ImageLoader unchanged, with R.mipmap.defaulthead as
 * the placeholder. Row taps are forwarded to an optional OnMenuDaoQiCaiJingItemClickListener that
 * can be set at any time through setItemClickListener.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.MenuVo;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.List;

public class MenuDaoQiCaiJingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept as the caller's list object; a null list makes getItemCount return 0.
     */
    private List<MenuVo> menuList;
    private OnMenuDaoQiCaiJingItemClickListener itemClickListener;

    public MenuDaoQiCaiJingAdapter(Context context, List<MenuVo> list) {
        this.mContext = context;
        this.menuList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createMenuViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MenuDaoQiCaiJingViewHolder holder = (MenuDaoQiCaiJingViewHolder) viewHolder;
        // A non-recyclable holder is never handed to another position, so the animation attached
        // to markView stays with this row.
        holder.setIsRecyclable(false);

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // For example, a 720-pixel-wide screen gives tiles 144 pixels wide, five to a screen
        // width.
        holder.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

        final MenuVo menu = menuList.get(position);
        String title = menu.getTitle();
        holder.mTvTitle.setText(title);

        String mark = menu.getMark();
        // Null and empty marks both take the GONE branch, so a tile only reserves space for the
        // label when there is text to show.
        if (!TextUtils.isEmpty(mark)) {
            holder.markView.setVisibility(View.VISIBLE);
            holder.markView.setText(mark);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.menu_new_tip_anim);
            holder.markView.setAnimation(animation);
        } else {
            holder.markView.setVisibility(View.GONE);
        }

        String icon = menu.getIcon();
        ImageLoader.loadImage(this.mContext, icon, holder.iconView, R.mipmap.defaulthead);

        // The listener field is checked when the tap happens, so a listener registered after
        // binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition reflects the row's current place in the adapter and may
                    // be RecyclerView.NO_POSITION (-1) once the holder is detached.
                    itemClickListener.onItemClick(v, menu, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    public MenuDaoQiCaiJingViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_layout, parent, false);
        return new MenuDaoQiCaiJingViewHolder(view);
    }

    private class MenuDaoQiCaiJingViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private TextView markView;
        private TextView mTvTitle;
        private ImageView iconView;

        public MenuDaoQiCaiJingViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            markView = itemView.findViewById(R.id.tv_mark);
            iconView = itemView.findViewById(R.id.iv_icon);
            contentLayout = itemView.findViewById(R.id.rl_content);
        }
    }

    public void setItemClickListener(OnMenuDaoQiCaiJingItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnMenuDaoQiCaiJingItemClickListener {

        /**
         * Called with the tapped view, its MenuVo, and the adapter position read at tap time.
         */
        void onItemClick(View view, MenuVo vo, int adapterPosition);
    }
}
