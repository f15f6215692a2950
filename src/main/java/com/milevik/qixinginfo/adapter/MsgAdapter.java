/*
 * Renders Msg objects as message rows with a time line and a content line. Each row's background
 * is picked from the message's flag, and the content goes through StringUtils.toHalfWidth before
 * display. Views are recycled through the MsgViewHolder stored in each row's tag.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.Msg;
import com.milevik.qixinginfo.util.StringUtils;

import java.util.List;

/**
 * 列表适配器
 * 
 */
public class MsgAdapter extends BaseAdapter {
	private Context mContext;
	private List<Msg> msgList;//要显示的数据
	/**
	 * Obtained once from the context in the constructor and reused for every inflation.
	 */
	private LayoutInflater mInflater;

	static class MsgViewHolder {
		TextView timeView;
		TextView contentView;
		LinearLayout bgLayout;
	}

	public MsgAdapter(Context mContext, List<Msg> msgList) {
		this.mContext = mContext;
		this.msgList = msgList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return msgList.size();
	}

	public Object getItem(int position) {
		return msgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder holder;
		// A new row is inflated only when no view is offered for reuse; otherwise the holder saved
		// in its tag is used.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_sub_item, parent, false);
			holder = new MsgViewHolder();
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_msg_content);
			holder.bgLayout = (LinearLayout)convertView.findViewById(R.id.ll_msg_bg);
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}
		
		Msg msg = msgList.get(position);
		// A flag of 0 gets the blue background and any other value gets the yellow one, e.g. flag
		// 1 or -1 both give yellow.
		if (msg.getFlag() == 0) {
			holder.bgLayout.setBackgroundResource(R.drawable.shape_conner_blue_bg);
		} else {
			holder.bgLayout.setBackgroundResource(R.drawable.shape_conner_yellow_bg);
		}
		holder.timeView.setText(msg.getMTime());
		holder.contentView.setText(StringUtils.toHalfWidth(msg.getContent()));
		return convertView;
	}

}
