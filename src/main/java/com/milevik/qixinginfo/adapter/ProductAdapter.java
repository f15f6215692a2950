/*
 * Lists products (ProductVO) as rows made of a name cell and a price cell on alternating blue and
 * orange backgrounds. The layout and view ids are fixed in the code, and the context is used only
 * to obtain the inflater.
 */
package com.milevik.qixinginfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.model.ProductVO;

import java.util.List;

/**
 * 列表适配器
 * 
 */
public class ProductAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * A raw list. Every element is cast to ProductVO in getView, so an element of any other type
	 * fails there.
	 */
	private List dataList;//要显示的数据
	private LayoutInflater mInflater;

	static class ProductViewHolder {
		TextView nameView;
		TextView priceView;
		LinearLayout priceLayout;
	}

	public ProductAdapter(Context mContext, List dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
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
		ProductViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_product, parent, false);
			holder = new ProductViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_price);
			holder.priceLayout = (LinearLayout)convertView.findViewById(R.id.ll_price);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		ProductVO product = (ProductVO) dataList.get(position);
		// Odd positions get the blue pair of drawables and even positions the orange pair, e.g.
		// rows 0, 1, 2 are orange, blue, orange.
		if (position % 2 == 1) {
			holder.nameView.setBackgroundResource(R.drawable.drawleft_blue);
			holder.priceLayout.setBackgroundResource(R.drawable.drawright_blue);
		} else {
			holder.nameView.setBackgroundResource(R.drawable.drawleft_orange);
			holder.priceLayout.setBackgroundResource(R.drawable.drawright_orange);
		}
		// Empty names and prices are shown as blank text in the row.
		if (!TextUtils.isEmpty(product.getName())) {
			holder.nameView.setText(product.getName());
		} else {
			// Setting the empty text explicitly matters for recycled rows, which would otherwise
			// keep the previous product's name.
			holder.nameView.setText("");
		}
		String price = product.getPrice();
		if (!TextUtils.isEmpty(price)) {
			holder.priceView.setText(price);
		} else {
			// The same holds for the price: without this, a recycled row would keep a stale price.
			holder.priceView.setText("");
		}
		return convertView;
	}


}
