/*
 * Shows a vertically cycling strip of one-line ad texts. The constructor inflates the container
 * layout, finds its ViewFlipper, sets the in and out animations and starts flipping before any
 * data exists. setData later stores the list and listener and calls populate, which replaces the
 * flipper's children with one TextView per AdVo. Each TextView renders its item's content as HTML
 * and, when tapped, passes the item and its type to the AdClickListener.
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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.AdVo;

import java.util.List;

public class MarqueeTextView extends LinearLayout{
	
	private Context mContext;
	private ViewFlipper viewFlipper;
	private List<AdVo> mList;
	private View container;
	private AdClickListener listener;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public void setData(String color, int gravity, List<AdVo> list,  AdClickListener listener){
		mList = list;
		this.listener = listener;
		 populate(color, gravity, list, listener);
	}

	public void initView(){
		// Inflated with a null parent, so the layout's own root params are dropped and the params
		// built below set its size.
		container = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		addView(container, params);
		viewFlipper = (ViewFlipper) container.findViewById(R.id.viewFlipper);

		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.slide_in_bottom));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.slide_out_top));

		// Flipping starts with no children yet; the flipper cycles whatever populate adds later.
		viewFlipper.startFlipping();
	}
	
	public void populate(String color, int gravity, final List<AdVo> list, final  AdClickListener listener) {
		// An empty list returns before removeAllViews, so the items shown before stay on screen; a
		// null list throws NullPointerException.
		if(list.size()==0)
			return;
		viewFlipper.removeAllViews();
		for(int i=0; i<list.size(); i++){
			TextView textView = new TextView(mContext);
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
			// stops the loop part way.
			textView.setTextColor(Color.parseColor(color));
			textView.setGravity(gravity);
			textView.setSingleLine();
			textView.setMaxLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setText(Html.fromHtml(list.get(i).getContent()));
			textView.setTextSize(14);
			// Type and index are captured per item; the click reads list.get(index) at tap time,
			// so it sees whatever the list holds at that position then.
			final int type = list.get(i).getType();
			final int index = i;
			textView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					listener.onAdClick(v, list.get(index), type);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			viewFlipper.addView(textView, params);
		}
	}
}
