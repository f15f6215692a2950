/*
 * Shows payment accounts (PayInfoVO) as rows with an icon, pay type, account, owner and an
 * underlined copy link. Tapping the link puts that row's account on the clipboard and shows a
 * toast. The layout and the five view ids come from the caller, and the adapter itself serves as
 * the click listener for every copy link.
 */
package com.milevik.qixinginfo.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.PayInfoVO;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.List;

/**
 * 列表适配器
 * 
 */
public class PayInfoAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List dataList;//要显示的数据
	private int layoutRes;//列表项的layout
	/**
	 * Read in a fixed order: icon, pay type, account, owner, copy link. Five ids are needed, and
	 * the last must be R.id.copy_TV for onClick to react.
	 */
	private int[] viewIds;//列表项控件ID
	private LayoutInflater mInflater;

	static class PayInfoViewHolder {
		ImageView icon;
		TextView payTypeView;
		TextView accountView;
		TextView ownerView;
		TextView copyButton;
	}

	public PayInfoAdapter(Context mContext, List dataList, int layoutRes, int[] viewIds) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.layoutRes = layoutRes;
		this.viewIds = viewIds;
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
		PayInfoViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutRes, parent, false);
			holder = new PayInfoViewHolder();
			holder.icon = (ImageView)convertView.findViewById(viewIds[0]);
			holder.payTypeView = (TextView)convertView.findViewById(viewIds[1]);
			holder.accountView = (TextView)convertView.findViewById(viewIds[2]);
			holder.ownerView = (TextView)convertView.findViewById(viewIds[3]);
			holder.copyButton = (TextView)convertView.findViewById(viewIds[4]);
			convertView.setTag(holder);
		} else {
			holder = (PayInfoViewHolder) convertView.getTag();
		}
		
		PayInfoVO payInfo = (PayInfoVO) dataList.get(position);
		holder.icon.setImageResource(payInfo.getIcon());
		holder.payTypeView.setText("支持：" + payInfo.getPayType());
		// Only the displayed account text is converted by StringUtils.toHalfWidth. The clipboard
		// in onClick receives the raw getPayAccount value.
		holder.accountView.setText(StringUtils.toHalfWidth("账号：" + payInfo.getPayAccount()));
		holder.ownerView.setText("持卡人：" + payInfo.getPayOwner());
		holder.copyButton.setText(Html.fromHtml("<u>复制</u>"));//设置下划线
		holder.copyButton.setOnClickListener(this);
		// The tag carries the bound item so onClick knows which account to copy; resetting it on
		// each bind keeps recycled rows correct.
		holder.copyButton.setTag(payInfo);
		return convertView;
	}

	public void onClick(View view) {
		// Clicks from any view whose id is not copy_TV are ignored.
		if (view.getId() == R.id.copy_TV) {
			PayInfoVO payInfo = (PayInfoVO) view.getTag();
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Only the account number is copied, without the 账号 prefix shown in the row; the clip
			// label is a fixed string.
			ClipData clip = ClipData.newPlainText("text", payInfo.getPayAccount());
			clipboard.setPrimaryClip(clip);
			ToastUtil.show(mContext, "复制成功");
		}
	}
}
