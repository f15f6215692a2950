/*
 * Backs a list of id/name entries with one row per IdNameBean, showing its name and marking at
 * most one row as selected. The selection is a single index held in selectedPosition. selectById
 * and setSelectedPosition change that index and call notifyDataSetChanged, so getView re-applies
 * the selected state to every visible row.
 */
package com.milevik.qixinginfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.IdNameBean;

import java.util.List;

public class IdNameAdapter extends BaseAdapter {
	private List<IdNameBean> items;
	/**
	 * -1 means no row is selected, and any index that matches no row behaves the same way.
	 */
	private int selectedPosition = -1;

	private class ViewHolder {
		TextView nameView;
	}

	public IdNameAdapter(List<IdNameBean> items) {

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

		// A recycled view without a holder in its tag is inflated again rather than cast.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_my_siyuan_dialog, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.nameText);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameView.setText(items.get(i).getName());
		// Both branches are needed because a recycled row may still carry the selected state from
		// another position.
		if (selectedPosition == i) {
			holder.nameView.setSelected(true);
		} else {
			holder.nameView.setSelected(false);
		}
		return view;
	}
	
	/**
	 * Scans for the first item whose id equals the given id. If none matches, the previous
	 * selection is kept and no refresh happens.
	 */
	public void selectById(String id) {
		for(int i=0;i<items.size();i++){
			if(id.equals(items.get(i).getId())){
				selectedPosition = i;
				notifyDataSetChanged();
				return;
			}
		}
		
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	

}
