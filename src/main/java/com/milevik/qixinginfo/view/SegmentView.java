/*
 * Two-segment toggle made of two equal-width TextViews side by side, with the left one selected at
 * start. Tapping the unselected segment selects it, unselects the other, swaps their text colours
 * between orange and white, and tells the optional listener which was picked: 0 for left, 1 for
 * right. setSelect changes the selected state from code and does not call the listener.
 */
package com.milevik.qixinginfo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.qixinginfo.R;

public class SegmentView extends LinearLayout {
	private TextView leftView, rightView;
	private OnSegmentClickListener listener;

	public SegmentView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}

	private void initView() {
		leftView = new TextView(getContext());
		rightView = new TextView(getContext());

		// Width 0 with weight 1 on each splits the row's width evenly between the two.
		leftView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		rightView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// The starting colours come from resources as colour state lists; the click handlers later
		// set plain colours with getColor.
		ColorStateList textColorNormal = getResources().getColorStateList(R.color.orange);
		ColorStateList textColorSelected = getResources().getColorStateList(R.color.white);

		leftView.setTextColor(textColorNormal);
		rightView.setTextColor(textColorSelected);

		leftView.setGravity(Gravity.CENTER);
		rightView.setGravity(Gravity.CENTER);
		// Padding values are pixels, not dp.
		leftView.setPadding(30,6,30,6);
		rightView.setPadding(30,6,30,6);
		// Text size is given in dip, so 18 scales with screen density.
		setSegmentTextSize(18);
		leftView.setBackgroundResource(R.drawable.segment_left_background);
		rightView.setBackgroundResource(R.drawable.segment_right_background);
		leftView.setSelected(true);
		this.removeAllViews();
		this.addView(leftView);
		this.addView(rightView);
		this.invalidate();

		leftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the segment that is already selected returns early, so the listener
				// fires only when the selection actually changes.
				if(leftView.isSelected())
					return;
				leftView.setSelected(true);
				rightView.setSelected(false);
				leftView.setTextColor(getResources().getColor(R.color.orange));
				rightView.setTextColor(getResources().getColor(R.color.white));
				if (listener != null) {
					listener.onSegmentSelected(leftView, 0);
				}
			}

		});
		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(rightView.isSelected())
					return;
				rightView.setSelected(true);
				leftView.setSelected(false);
				rightView.setTextColor(getResources().getColor(R.color.orange));
				leftView.setTextColor(getResources().getColor(R.color.white));
				if (listener != null) {
					listener.onSegmentSelected(rightView, 1);
				}
			}
		});
	}

	private void setSegmentTextSize(int size) {
		leftView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setSelect(int id){
		// Any id other than 0, such as 1 or -1, selects the right segment.
		if(id == 0){
			leftView.setSelected(true);
			rightView.setSelected(false);
		}else{
			leftView.setSelected(false);
			rightView.setSelected(true);
		}
	}

	public void setOnSegmentViewClickListener(OnSegmentClickListener clickListener) {
		listener = clickListener;
	}

	public interface OnSegmentClickListener {
		void onSegmentSelected(View v, int id);
	}
}
