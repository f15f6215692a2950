/*
 * Shows a list of notices as single-line text rows in a ViewFlipper that cycles through them with
 * slide animations, and reports a tap on a row with that row's item and index. The constructor
 * inflates the layout and starts flipping at once. A later call to setData fills the flipper by
 * rebuilding its child rows.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.AdNoticeVo;

import java.util.List;

public class MarqueeNoticeView extends LinearLayout {
    private ViewFlipper viewFlipper;
    private View noticeLayout;
    private Context mContext;
    private AdNoticeClickListener clickListener;
    /**
     * Holds the list most recently passed to setData.
     */
    private List<AdNoticeVo> mList;

    public MarqueeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void setData(String colorStr, int bgId, List<AdNoticeVo> noticeList, AdNoticeClickListener clickListener) {
        mList = noticeList;
        this.clickListener = clickListener;
        buildNotices(colorStr, bgId, noticeList, clickListener);
    }

    public void initView() {
        noticeLayout = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The layout is inflated with a null parent, so its layout params are set here: full
        // width, wrapped height, centered vertically.
        this.addView(noticeLayout, lp);
        viewFlipper = (ViewFlipper) noticeLayout.findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top));
        // Flipping starts before any rows exist, and rows that buildNotices adds later join the
        // running cycle.
        viewFlipper.startFlipping();
    }

    public void buildNotices(String colorStr, int bgId, final List<AdNoticeVo> noticeList, final AdNoticeClickListener clickListener) {
        // An empty list returns before removeAllViews, so the rows already shown stay in place.
        if (noticeList.size() == 0)
            return;
        viewFlipper.removeAllViews();
        for (int i = 0; i < noticeList.size(); i++) {
            final TextView textView = new TextView(mContext);
            // Color.parseColor throws IllegalArgumentException unless colorStr is in a format it
            // accepts, such as "#FF0000".
            textView.setTextColor(Color.parseColor(colorStr));
            textView.setGravity(Gravity.LEFT);
            textView.setSingleLine();
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The content is parsed as HTML, so tags such as <b> render as styling, and the
            // single-line END ellipsize cuts long text short with an ellipsis.
            textView.setText(Html.fromHtml(noticeList.get(i).getContent()));
            textView.setTextSize(15);
            // This copy of i exists because the anonymous listener needs an effectively final
            // value, so the third row reports index 2 and noticeList.get(2).
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the list and listener passed to this call, not the fields.
                    clickListener.onAdNoticeClick(v, noticeList.get(position), position);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            viewFlipper.addView(textView, lp);
        }
    }
}
