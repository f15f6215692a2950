/*
 * Shows a five-day time-line chart: onCreateView builds a TimeLineView in code, sets its date
 * format and count limits, then fills it synchronously from CommonUtils.loadFiveDayKlineData
 * before returning it as the fragment's view.
 */
package com.milevik.qixinginfo.fragment.qihuo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.util.CommonUtils;
import com.vinsonguo.klinelib.model.HisData;
import com.vinsonguo.klinelib.chart.TimeLineView;

import java.util.List;

public class FiveDayChartFragment extends Fragment {

    private TimeLineView timeLineView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeLineView = new TimeLineView(getContext());
        timeLineView.setDateFormat("yyyy-MM-dd");
        timeLineView.setCountLimits(1205, 1205, 1205);
        initData();
        return timeLineView;
    }

    protected void initData() {
        List<List<HisData>> result = CommonUtils.loadFiveDayKlineData(getContext());
        // Requires at least five day lists with the first one non-empty; the close of the first
        // bar of the first day becomes the reference close, and it is set before the five lists
        // are passed in.
        timeLineView.setLastClose(result.get(0).get(0).getClose());
        List<HisData> first = result.get(0);
        List<HisData> second = result.get(1);
        List<HisData> third = result.get(2);
        List<HisData> fourth = result.get(3);
        List<HisData> fifth = result.get(4);
        timeLineView.initDatas(first, second, third, fourth, fifth);
    }
}
