/*
 * Shows a list of steel price entries, each as a card with a logo, a name, the area and city, a
 * price time, an up or down tag and a follow button. onBindViewHolder fills each card from the
 * AnalysisVo2 at that position. It sends card clicks and follow changes to the
 * SteelPriceListListener given at construction. A follow tap first checks login. It then changes
 * the entry's follow id in place, so the shared list itself records the follow state. Unfollowing
 * only happens after the user confirms in a popup.
 */
package com.milevik.qixinginfo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.AnalysisVo2;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;

import java.util.List;

/**
 * The caller owns the items list; the adapter reads it and writes follow ids into its entries, but
 * never adds or removes entries.
 */
public class SteelPriceListAdapter
        extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    /**
     * Used only as the parent for the unfollow confirmation popup, which is why an Activity is
     * needed rather than any Context.
     */
    private Activity activity;
    private List <AnalysisVo2> items;
    private SteelPriceListListener listener;

    public SteelPriceListAdapter(Activity activity, List <AnalysisVo2> items, SteelPriceListListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }


    //region 点击事件的监听回调
    public interface SteelPriceListListener {
        /**
         * Receives the adapter position that was bound to the clicked card, so it indexes the same
         * list given to the constructor.
         */
        void onItemClick(int index);

        void onFollowChanged(String id, boolean isFollowed);
    }
    //endregion

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SteelPriceItemViewHolder createItemViewHolder(ViewGroup parent,
                                                         int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_steel_price_list,
                        parent, false);
        return new SteelPriceItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        SteelPriceItemViewHolder itemHolder =
                (SteelPriceItemViewHolder) holder;
        // items must not be null here; getItemCount returned at least position + 1 for this call
        // to happen.
        AnalysisVo2 vo2 = items.get(position);
        itemHolder.nameView.setText(vo2.getName());

        //region logo
        if ("1".equals(vo2.getLogo_type())
                && !TextUtils.isEmpty(vo2.getLogo_img_url())) {
            // The image path is chosen only when logo_type is "1" and a URL is present; any other
            // type, or an empty URL, falls back to the coloured text badge.
            ImageLoader.loadImageNoPlaceholder(
                    holder.itemView.getContext(),
                    vo2.getLogo_img_url(),
                    itemHolder.logoImage);
            // Both views are set each time because holders are reused, and a card that showed text
            // before may now need the image.
            itemHolder.logoImage.setVisibility(View.VISIBLE);
            itemHolder.logoText.setVisibility(View.GONE);
        } else {
            itemHolder.logoImage.setVisibility(View.GONE);
            itemHolder.logoText.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so both
            // colour fields must hold a valid colour such as "#RRGGBB" for text-logo entries.
            itemHolder.logoLayout.setBackgroundColor(Color.parseColor(vo2.getLogo_keyword_backgroup()));
            itemHolder.logoText.setTextColor(Color.parseColor(vo2.getLogo_keyword_color()));
            // The keyword must not be null in this branch; it is cut to at most four characters so
            // the badge holds two lines of two.
            String keyword = vo2.getLogo_keyword().length() > 4 ? vo2.getLogo_keyword().substring(0, 4) : vo2.getLogo_keyword();
// "(.{2})" 用来正则匹配一个有两个字符的字符串  "$1\n" 将每两个字符换行
            String text =
                    keyword.replaceAll("(.{2})",
                            "$1\n").trim();
            itemHolder.logoText.setText(text);
        }
        //endregion

        //region city date
        itemHolder.cityView.setText(vo2.getArea() + vo2.getCity());
        itemHolder.dateView.setText(vo2.getLast_price_time());
        //endregion


        //region up down
        double up_down =
                CommonUtil.parseDoubleOrDefault(vo2.getUp_down(), 0.00);
        // Text and background are set only for a nonzero change; at zero the tag is made
        // INVISIBLE, so stale text from a reused holder is never shown and the space is still
        // kept.
        if (up_down > 0) {
            itemHolder.upDownView.setText("↑" +
                    vo2.getUp_down_abs());
            itemHolder.upDownView.setBackgroundResource(R.drawable.steel_price_tag);
        } else if (up_down < 0) {
            itemHolder.upDownView.setText("↓" +
                    vo2.getUp_down_abs());
            itemHolder.upDownView.setBackgroundResource(R.drawable.steel_price_tag_down);
        }
        itemHolder.upDownView.setVisibility(up_down
                == 0 ? View.INVISIBLE : View.VISIBLE);
        //endregion

        //region item click
        holder.itemView.setOnClickListener(view -> this
                .handleItemClick(position, view));
        //endregion

        //region action:follow
        setFollowState(itemHolder.followButton,
                !TextUtils.isEmpty(vo2.getFollow_id()));
        itemHolder.followButton.setOnClickListener(view -> this
                .handleFollowClick(vo2, itemHolder, view));
        //endregion
    }

    private void handleItemClick(int position, View view) {
        this.listener.onItemClick(position);
    }

    private void handleFollowClick(AnalysisVo2 vo2,
                                   SteelPriceItemViewHolder holder, View view) {
        // A user who is not logged in is sent to login, and nothing about the follow state
        // changes.
        if (!CommonUtil.isUserLogin()) {
            CommonUtil.startLoginByType(view.getContext());
            return;
        }
        if (TextUtils.isEmpty(vo2.getFollow_id())) {
            //关注
            vo2.setFollow_id("1");
            setFollowState(holder.followButton, true);
            listener.onFollowChanged(vo2.getId(),
                    TextUtils.isEmpty(vo2.getFollow_id()));
        } else {
            //取消
            YesNoPopup yesNoDialog = new YesNoPopup(this.activity,
                    R.layout.popup_yes_no_ios_style);
            // Nothing changes until the user confirms; onCancel and onNo leave the follow id and
            // the button as they were.
            yesNoDialog.setTitle("温馨提示")
                    .setMessage("是否取消关注" + vo2.getName() + "?")
                    .setOkText("确认").setNoText("取消").setButtonsVisible(3)
                    .setListener(new ButtonPopup.ActionListener() {
                        @Override
                        public void onOk() {
                            // Clearing the follow id to empty is what later binds read as not
                            // followed.
                            vo2.setFollow_id("");
                            setFollowState(holder.followButton, false);
                            listener.onFollowChanged(vo2.getId(),
                                    TextUtils.isEmpty(vo2.getFollow_id()));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onNo() {

                        }
                    })
                    .show();
        }
    }

    //region set button state
    public void setFollowState(TextView button, boolean isFollowed) {
        // Followed shows a red-bordered button with red text; not followed shows a filled red
        // button with white text.
        button.setText(isFollowed ? "已关注" : "关注");
        button
                .setBackgroundResource(isFollowed ? R.drawable.border_red_15 : R.drawable.shape_red_button);
        button.setTextColor(button.getContext().getResources()
                .getColor(isFollowed ? R.color.red :
                        R.color.white));
    }
    //endregion

    private class SteelPriceItemViewHolder
            extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView logoText;
        private RelativeLayout logoLayout;
        private ImageView logoImage;
        private TextView followButton;
        private TextView cityView;
        private TextView dateView;
        private TextView upDownView;

        public SteelPriceItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            logoText = itemView.findViewById(R.id.tv_logo);
            logoLayout = itemView.findViewById(R.id.rl_logo);
            logoImage = itemView.findViewById(R.id.iv_logo);
            followButton = itemView.findViewById(R.id.tv_guanzhu);
            cityView = itemView.findViewById(R.id.tv_city);
            dateView = itemView.findViewById(R.id.tv_date);
            upDownView = itemView.findViewById(R.id.tv_up_down);
        }
    }
}
