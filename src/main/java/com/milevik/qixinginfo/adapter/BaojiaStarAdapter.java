/*
 * Binds BaojiaStar items to fixed-width cards with a head image, a name, a main-business line and
 * a follow button whose text and style depend on getIs_follow(). Each card is 37% of the screen
 * width, and only the last card shows its left layout. Taps on the follow view and on the card go
 * to separate methods of one optional listener, each with the current adapter position. There is
 * one view type, so onCreateViewHolder always delegates to createStarViewHolder.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.BaojiaStar;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.view.CircleImageView;

import java.util.List;

public class BaojiaStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<BaojiaStar> starList;

    /**
     * Null until set, and both tap handlers skip the call while it is null.
     */
    private BaojiaStarItemClickListener itemClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder holder = createStarViewHolder(viewGroup, i);
        return holder;
    }

    public BaojiaStarAdapter(Context context, List<BaojiaStar> list) {
        this.mContext = context;
        this.starList = list;
    }

    public void setOnItemClickListener(BaojiaStarItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        if (starList == null) {
            return 0;
        }
        return starList.size();
    }

    public StarViewHolder createStarViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_baojia_star, parent, false);
        return new StarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderTemp, int i) {

        final StarViewHolder holder = (StarViewHolder) holderTemp;

        final BaojiaStar star = starList.get(i);

        // 图片
        ImageLoader.loadImage(mContext, star.getLogo_image(), holder.headImage, R.mipmap.defaulthead);
        // 名称
        holder.nameView.setText(star.getFname());
        // 主营
        holder.zhuyingView.setText(star.getZhuying_name());
        // 关注
        if (star.getIs_follow() == 1) {
            holder.followView.setText("已关注");
            holder.followView.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.followView.setBackgroundResource(R.drawable.shape_baojia_guanzhu);
        } else {
            holder.followView.setText("关注");
            holder.followView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.followView.setBackgroundResource(R.drawable.shape_red_3);
        }

        // 如果是最后一项，显示左侧布局
        if (i >= starList.size() - 1) {
            holder.leftLayout.setVisibility(View.VISIBLE);
        } else {
            holder.leftLayout.setVisibility(View.GONE);
        }

        // 调整每项布局的宽度
        ViewGroup.LayoutParams layoutParams = holder.linearLayout.getLayoutParams();
        // Multiplying before dividing keeps the integer math close to the real share: a screen
        // 1080 wide gives 1080 * 37 / 100 = 399.
        layoutParams.width = CommonUtil.getScreenWidth(mContext) * 37 / 100;
        holder.linearLayout.setLayoutParams(layoutParams);

        // A tap on the follow view is handled by this listener instead of the card's, so it
        // reaches onFollowClick and not onItemClick.
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onFollowClick(view, star, holder.getAdapterPosition());
                }
            }
        });

        // The position is read when the card is tapped, so it follows moves made after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, star, holder.getAdapterPosition());
                }
            }
        });
    }


    private class StarViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView followView;
        private CircleImageView headImage;
        private TextView zhuyingView;
        private LinearLayout leftLayout;
        private LinearLayout linearLayout;

        public StarViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            followView = itemView.findViewById(R.id.tv_follow);
            headImage = itemView.findViewById(R.id.iv_head);
            zhuyingView = itemView.findViewById(R.id.tv_zhuying);
            leftLayout = itemView.findViewById(R.id.ll_left);
            linearLayout = itemView.findViewById(R.id.ll_linear);
        }
    }

    /**
     * Both callbacks get the tapped view, the bound star and the adapter position; onFollowClick
     * does not change is_follow here, so the caller must update the item and notify the adapter.
     */
    public interface BaojiaStarItemClickListener {
        void onItemClick(View view, BaojiaStar star, int position);

        void onFollowClick(View view, BaojiaStar star, int position);
    }


}
