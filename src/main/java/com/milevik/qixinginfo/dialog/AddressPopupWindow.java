package com.milevik.qixinginfo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Bottom picker of province, city and district in three columns, filled from the server's area
 * tree (Com/areaNav). Picking a district, or a city that has none, closes the picker and hands
 * the names and ids to the listener; an id the server leaves out is passed as "".
 */
public class AddressPopupWindow {

    private Context context;
    private PopupWindow popupWindow;
    private ListView provinceList;
    private ListView cityList;
    private ListView areaList;
    private final List<AreaNode> provinces = new ArrayList<>();
    private AreaNode chosenProvince;
    private AreaNode chosenCity;
    private OnAddressSelectedListener listener;

    /**
     * @param cancelOnTouchOutside whether a tap outside the picker closes it
     */
    public AddressPopupWindow(Context context, boolean cancelOnTouchOutside) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_address_picker, null);
        provinceList = (ListView) contentView.findViewById(R.id.lv_address_province);
        cityList = (ListView) contentView.findViewById(R.id.lv_address_city);
        areaList = (ListView) contentView.findViewById(R.id.lv_address_area);
        contentView.findViewById(R.id.tv_address_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5f));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(cancelOnTouchOutside);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosenProvince = provinces.get(position);
                chosenCity = null;
                showNodes(cityList, chosenProvince.children);
                showNodes(areaList, new ArrayList<AreaNode>());
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosenCity = chosenProvince.children.get(position);
                if (chosenCity.children.isEmpty()) {
                    deliver(null);
                } else {
                    showNodes(areaList, chosenCity.children);
                }
            }
        });
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deliver(chosenCity.children.get(position));
            }
        });
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        if (provinces.isEmpty()) {
            loadAreas();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void deliver(AreaNode area) {
        dismiss();
        if (listener != null) {
            listener.onAddressSelected(chosenProvince.name, chosenProvince.id, chosenCity.name, chosenCity.id,
                    area == null ? "" : area.name, area == null ? "" : area.id);
        }
    }

    private void showNodes(ListView listView, List<AreaNode> nodes) {
        List<String> names = new ArrayList<>();
        for (AreaNode node : nodes) {
            names.add(node.name);
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }

    private void loadAreas() {
        Map<String, String> params = new HashMap<>();
        HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "Com/areaNav")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            JSONObject result = new JSONObject((String) response);
                            if (result.optInt("code") != 1) {
                                return;
                            }
                            provinces.clear();
                            provinces.addAll(parseNodes(result.optJSONArray("data")));
                            showNodes(provinceList, provinces);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    private static List<AreaNode> parseNodes(JSONArray array) throws JSONException {
        List<AreaNode> nodes = new ArrayList<>();
        if (array == null) {
            return nodes;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AreaNode node = new AreaNode();
            node.name = json.optString("area_name");
            node.id = json.optString("area_id");
            node.children = parseNodes(json.optJSONArray("children"));
            nodes.add(node);
        }
        return nodes;
    }

    private static class AreaNode {
        String name;
        String id;
        List<AreaNode> children;
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String province_id, String city, String city_id, String area, String area_id);
    }
}
