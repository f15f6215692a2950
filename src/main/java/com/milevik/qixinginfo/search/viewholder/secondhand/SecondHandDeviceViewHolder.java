/*
 * Binds a second-hand equipment listing from a GongQiuBean: the first image as a thumbnail, title,
 * content, cleaned address, author, view count, like state and count, and post time. Taps on the
 * like count come back to this holder's onClick and go to the SecondHandActionListener with the
 * row position. Other taps go to the base handler.
 */
package com.milevik.qixinginfo.search.viewholder.secondhand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.GongQiuBean;
import com.milevik.qixinginfo.search.listener.SecondHandActionListener;
import com.milevik.qixinginfo.search.viewholder.BaseSearchResultViewHolder;
import com.milevik.qixinginfo.util.DateUtils;

/**
 * 二手设备
 */
public class SecondHandDeviceViewHolder extends BaseSearchResultViewHolder<GongQiuBean> {

    private SecondHandActionListener callback;

    public SecondHandDeviceViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public static int getLayoutId() {
        return R.layout.item_list_second_hand_layout;
    }

    @Override
    public void bind(int position, GongQiuBean item) {
        bindDevice(position, item);
    }

    public void setCallback(SecondHandActionListener callback) {
        this.callback = callback;
    }

    public void bindDevice(int position, GongQiuBean item) {
        super.bind(position, item);

        Context context = itemView.getContext();
        // Without a context the drawables below cannot be loaded, so binding stops after the base
        // binding.
        if (context == null) {
            return;
        }

        String imgUrls = item.getImgUrl();
        // Image URLs are comma-separated and only the first is shown, so "a.jpg,b.jpg" loads
        // "a.jpg". A null string gives an empty array, and an empty URL is passed along with
        // ic_empty.
        String[] array = imgUrls == null ? new String[0] : imgUrls.split(",");
        loadRoundedImage(R.id.iv_head, array.length > 0 ? array[0] : "", R.mipmap.ic_empty);
        setHtmlText(R.id.tv_title, item.getTitle());
        setHtmlText(R.id.tv_content, item.getContent());

        String address = item.getAddress();
        if (TextUtils.isEmpty(address)) {
            address = "";
        } else if (address.contains("null")) {
            address = address.replace("null", "");
        }

        setHtmlText(R.id.tv_address, address);
        setHtmlText(R.id.tv_auth, item.getName());
        String whoSeenMeNum = String.valueOf(item.getWhoSeenMeNum());
        setText(R.id.tv_scan_num, whoSeenMeNum);

        Drawable top;
        // A HasZan of 0 shows the unliked icon, and any other value shows the liked one.
        if (item.getHasZan() == 0) {
            top = ContextCompat.getDrawable(context, R.mipmap.ic_zan_n);
        } else {
            top = ContextCompat.getDrawable(context, R.mipmap.ic_zan_p);
        }
        if (top != null) {
            // setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
            // drawable's minimum size. getDrawable can return null, hence the guard.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        }
        TextView tvZanNum = (TextView) getView(R.id.tv_zan_num);
        tvZanNum.setCompoundDrawables(top, null, null, null);
        tvZanNum.setText(String.valueOf(item.getZanNum()));
        tvZanNum.setOnClickListener(this);

        // mTime is a string of seconds, and parseLong throws on null or non-numeric text. Its long
        // result keeps the multiplication by 1000 in long arithmetic.
        String formatDateTime = DateUtils.formatDateTime(Long.parseLong(item.getmTime()) * 1000);
        setText(R.id.tv_time, formatDateTime);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            super.onClick(v);
        } else {
            int id = v.getId();
            switch (id) {
                case R.id.tv_zan_num: {
                    if (callback != null) {
                        callback.onZanClick(getItemPosition());
                    }
                    break;
                }
                default: {
                    super.onClick(v);
                }
            }
        }
    }
}
