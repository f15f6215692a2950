/*
 * Lists contacts (MsgContactVO) with an avatar, a name, a masked phone number and a call button.
 * Row views are found through the layout and id array supplied by the caller. Button clicks are
 * handed to an ItemClickListener, which reaches the contact through the button's tag. The public
 * targetUserId must be set before rows are bound, because getView compares against it for every
 * row.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.MsgContactVO;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.CircleImageView;

import java.util.List;

/**
 * 列表适配器
 * 
 */
public class MsgContactAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List dataList;//要显示的数据
	private int layoutRes;//列表项的layout
	/**
	 * Read in a fixed order: avatar, name text, phone text, call button, so at least four ids are
	 * needed.
	 */
	private int[] viewIds;//列表项控件ID
	private ItemClickListener itemClickListener;
	private LayoutInflater mInflater;
	/**
	 * Compared with the logged-in user's id in getView and dereferenced there without a null
	 * check.
	 */
	public String targetUserId;
	/**
	 * Only a scratch value for the row being bound; each getView call overwrites it.
	 */
	private String displayPhone;
	public interface ItemClickListener {
		void click(View view);
	}
	static class ContactViewHolder {
		CircleImageView avatar;
		TextView phoneView;
		TextView nameView;
		ImageButton callButton;
	}

	public MsgContactAdapter(Context mContext, List dataList, int layoutRes, int[] viewIds, ItemClickListener itemClickListener) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.layoutRes = layoutRes;
		this.viewIds = viewIds;
		this.itemClickListener = itemClickListener;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutRes, parent, false);
			holder = new ContactViewHolder();
			holder.avatar = (CircleImageView)convertView.findViewById(viewIds[0]);
			holder.nameView = (TextView)convertView.findViewById(viewIds[1]);
			holder.phoneView = (TextView)convertView.findViewById(viewIds[2]);
			holder.callButton = (ImageButton)convertView.findViewById(viewIds[3]);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		MsgContactVO contact = (MsgContactVO) dataList.get(position);
		ImageLoader.loadImage(mContext, contact.getHeadImg(), holder.avatar, R.mipmap.defaulthead);//加载联系人头像
		// The name is shown only when it is non-empty and a user is logged in; otherwise the row
		// reads 匿名.
		if (!TextUtils.isEmpty(contact.getName()) && CommonUtil.isUserLogin()) {//已登陆才显示用户名
			holder.nameView.setText(contact.getName());
		} else {
			holder.nameView.setText("匿名");
		}
		
		//隐藏中间的5位数
		String phone = contact.getPhone();
		String userId = UserManager.getInstance().getUser().getUserId();
		// For two fixed pairs of current user id and targetUserId the number is shown in full.
		// Every other case goes through the masking below.
		if((userId.equals("5607")&&targetUserId.equals("5607"))||(userId.equals("6826")&& targetUserId.equals("5607"))){
			displayPhone = phone;
		}else{
			// An empty number is shown as is rather than as asterisks.
			if(phone.length() > 0) {
				// Keeps characters 0-3 and everything from index 9 on, and replaces 4-8 with five
				// asterisks, e.g. 13812345678 becomes 1381*****78 and a short 0755123 becomes
				// 0755*****.
				displayPhone = phone.substring(0, Math.min(4, phone.length())) + "*****" + phone.substring(Math.min(9, phone.length()));
			} else {
				displayPhone = phone;
			}
		}
		
		holder.phoneView.setText(displayPhone);
		
		// The tag is refreshed on each bind so a recycled button hands over the contact now shown
		// in that row.
		holder.callButton.setOnClickListener(this);
		holder.callButton.setTag(contact);
		return convertView;
	}

	/**
	 * Forwards every call-button click unchanged. The listener must read the view's tag to know
	 * which contact was tapped.
	 */
	public void onClick(View view) {
		itemClickListener.click(view);
	}
	
	
}
