/*
 * Builds a vertical ticker from a layout. It inflates a layout holding a ViewFlipper, adds it at
 * full width and centered vertically, and starts it cycling its children at once. Each new child
 * slides in from the bottom while the old one slides out the top.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.milevik.qixinginfo.R;

public class MarqueeTextView02 extends LinearLayout {
    private ViewFlipper flipper;

    private Context mContext;

    private View inflatedView;


    /**
     * This view can only be created when inflated from XML.
     */
    public MarqueeTextView02(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void initView() {
        // Inflating with a null root drops the layout's own root params, so the LayoutParams built
        // next set its size here.
        inflatedView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(inflatedView, lp);

        //获取ViewFlipper在自定义layout中的唯一标识ID
        flipper = (ViewFlipper) inflatedView.findViewById(R.id.viewFlipper);
        //为ViewFlipper设置进入动画效果
        flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
        //为ViewFlipper设置退出动画效果
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top));
        // Which children get flipped depends only on the inflated layout.
        flipper.startFlipping();
    }


}
