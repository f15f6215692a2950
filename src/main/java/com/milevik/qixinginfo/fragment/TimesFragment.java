/*
 * Turns a JSON array of tick records into TickRecord objects and hands them to the TimesView chart
 * in its layout. Each element needs "time", "weightedIndex", "nonWeightedIndex", "buy", "sell" and
 * "volume". Any exception while parsing shows a toast, and the chart still gets the records parsed
 * before it.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.entity.TickRecord;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.view.TimesView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimesFragment extends Fragment {

	private Context mContext;
	private JSONArray dataArray;
	private TimesView timesView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the toast shown when parsing fails in onCreateView.
		mContext = getActivity();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_times, null);
		List<TickRecord> data = new ArrayList<TickRecord>();
		try {
			// A failure at element 3 stops the loop, so elements 0 to 2 are still charted.
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject obj = dataArray.getJSONObject(i);
				data.add(new TickRecord(obj.getString("time"), obj
						.getDouble("weightedIndex"), obj
						.getDouble("nonWeightedIndex"), obj.getInt("buy"), obj
						.getInt("sell"), obj.getInt("volume")));
			}
		} catch (Exception e) {
			ToastUtil.show(mContext, "数据解析异常");
		}
		timesView = (TimesView) view.findViewById(R.id.my_fenshi_view);
		// Called even when parsing failed, so the chart may get an empty or partial list.
		timesView.setTimesList(data);
		return view;
	}

}
