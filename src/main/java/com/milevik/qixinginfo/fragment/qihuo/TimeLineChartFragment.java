package com.milevik.qixinginfo.fragment.qihuo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milevik.qixinginfo.beans.KlineHolder;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.vinsonguo.klinelib.chart.TimeLineView;
import com.vinsonguo.klinelib.model.HisData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分时: the day's time-share line of one futures item, loaded from sina/getInfo with type "1".
 * Each point carries time (seconds), close, mvl and yclose, the same fields as the quote that
 * FuturesDetailActivity polls; that quote arrives here as a sticky KlineHolder and is appended
 * when it is newer than the last point.
 */
public class TimeLineChartFragment extends LazyFragment {
    public static final String TAG = "TimeLineChartFragment";

    private TimeLineView timeLineView;
    private boolean dataLoaded = false;

    public static TimeLineChartFragment newInstance(String id) {
        TimeLineChartFragment fragment = new TimeLineChartFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeLineView = new TimeLineView(getContext());
        timeLineView.setDateFormat("HH:mm");
        return timeLineView;
    }

    @Override
    protected void onLazyLoad() {
        KLineChartFragment.requestInfo(getArguments().getString("id"), "1", new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                showData((String) response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.info(TAG, "err--" + e);
            }
        });
    }

    private void showData(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getInt("code") != 0 || timeLineView == null) {
                return;
            }
            JSONArray data = obj.getJSONArray("data");
            List<HisData> points = new ArrayList<>(data.length());
            for (int i = 0; i < data.length(); i++) {
                points.add(toHisData(data.getJSONObject(i)));
            }
            if (points.size() > 0) {
                // The previous close is the reference line of the time-share chart.
                timeLineView.setLastClose(points.get(0).getOpen());
            }
            timeLineView.initDatas(points);
            dataLoaded = true;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built as FuturesDetailActivity builds its live point: open from yclose and time from
     * seconds to milliseconds.
     */
    private HisData toHisData(JSONObject point) {
        HisData hisData = new HisData();
        hisData.setClose(point.optDouble("close", 0));
        hisData.setVol(point.optDouble("mvl", 0));
        hisData.setOpen(point.optDouble("yclose", 0));
        hisData.setDate(point.optLong("time") * 1000);
        return hisData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(KlineHolder holder) {
        if (!dataLoaded || holder == null || holder.kline == null) {
            return;
        }
        List<HisData> points = new ArrayList<>(timeLineView.getData());
        if (points.isEmpty() || holder.kline.getDate() > points.get(points.size() - 1).getDate()) {
            points.add(holder.kline);
            timeLineView.initDatas(points);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
        timeLineView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sticky quote belongs to the detail screen that is closing with this page.
        EventBus.getDefault().removeStickyEvent(KlineHolder.class);
    }
}
