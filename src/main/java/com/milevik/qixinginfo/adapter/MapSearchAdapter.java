/*
 * Shows MapSearchBean names as rows, styling the selected one with an orange border and orange
 * text and the rest with a gray background. The selection is not kept as an index here. It lives
 * in each bean's selected flag, so it stays with the item objects the list holds.
 */
package com.milevik.qixinginfo.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.search.bean.MapSearchBean;

import java.util.List;

public class MapSearchAdapter extends BaseAdapter {
	private List<MapSearchBean> items;

	private class ViewHolder {
		TextView nameView;
	}

	public MapSearchAdapter(List<MapSearchBean> items) {

		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_map_search, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.title);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameView.setText(items.get(i).getName());

		// Both styles are set on every bind so a recycled row never keeps another item's look.
		if (items.get(i).isSelected()) {
			holder.nameView.setBackgroundResource(R.drawable.border_tab_t_orange);
			holder.nameView.setTextColor(Color.parseColor("#FE8D13"));
		} else {
			holder.nameView.setBackgroundResource(R.drawable.shape_gray_f2_bg);
			holder.nameView.setTextColor(Color.parseColor("#333333"));
		}

		return view;
	}
	
	/**
	 * Clears the flag on every item, then sets it on the given index, so exactly one item is
	 * selected afterwards. The index must be inside the list, or List.get throws.
	 */
	public void setSelectedPosition(int selectedPosition) {
		//判断点击了哪一个
		for (int j = 0; j < items.size(); j++) {
			items.get(j).setSelected(false);
		}
		items.get(selectedPosition).setSelected(true);
		notifyDataSetChanged();
	}
	

}
