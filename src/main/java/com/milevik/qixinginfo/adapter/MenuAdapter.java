/*
 * Renders MenuVo entries as menu tiles, each one fifth of the screen wide, showing a title, an
 * optional animated mark label and an icon loaded through ImageLoader. onCreateViewHolder inflates
 * item_menu_layout into a MenuViewHolder, and onBindViewHolder fills it from the entry at that
 * position. When ApiConfig.isLocalServer is false, ":80" in the icon URL is rewritten to ":88"
 * before loading. Clicks go to the optional OnMenuItemClickListener. The click handler reads that
 * field when the tap happens, so a listener set or replaced after binding still applies.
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
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Stored by reference from the constructor; getItemCount treats null as an empty menu.
     */
    private List<MenuVo> menuList;
    private OnMenuItemClickListener itemClickListener;

    public MenuAdapter(Context context, List<MenuVo> list) {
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
        final MenuViewHolder holder = (MenuViewHolder) viewHolder;
        // Keeps this holder out of the recycle pool, so the mark animation and visibility set
        // below are not carried over into another row's binding.
        holder.setIsRecyclable(false);

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // For example, on a 1080-pixel-wide screen each tile is 216 pixels wide, so five tiles
        // span the full width.
        holder.contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

        final MenuVo menu = menuList.get(position);
        String title = menu.getTitle();
        holder.mTvTitle.setText(title);

        String mark = menu.getMark();
        // TextUtils.isEmpty treats null and "" alike, so an entry with either value hides the mark
        // label.
        if (!TextUtils.isEmpty(mark)) {
            holder.markView.setVisibility(View.VISIBLE);
            holder.markView.setText(mark);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.menu_new_tip_anim);
            holder.markView.setAnimation(animation);
        } else {
            holder.markView.setVisibility(View.GONE);
        }

        String url = menu.getIcon();

        if (!ApiConfig.isLocalServer) {
            url = url.replace(":80", ":88");
        }
        ImageLoader.loadImage(this.mContext, url, holder.iconView, R.mipmap.defaulthead);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time rather than taken from bind time. It can
                    // be RecyclerView.NO_POSITION (-1) if the holder is no longer laid out.
                    itemClickListener.onItemClick(v, menu, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_layout, parent, false);
        return new MenuViewHolder(view);
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout contentLayout;
        private TextView markView;
        private TextView mTvTitle;
        private ImageView iconView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvTitle = itemView.findViewById(R.id.tv_title);
            markView = itemView.findViewById(R.id.tv_mark);
            iconView = itemView.findViewById(R.id.iv_icon);
            contentLayout = itemView.findViewById(R.id.rl_content);
        }
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnMenuItemClickListener {

        /**
         * Receives the tapped view, its MenuVo, and the adapter position read when the tap
         * happened.
         */
        void onItemClick(View view, MenuVo vo, int adapterPosition);
    }
}
