/*
 * Fetches a two-level device category list from the server and lets the user pick a category and
 * one of its subcategories in a two-column wheel picker. The server response is flattened into two
 * parallel lists, top-level kinds and one child list per kind, which are fed straight to the
 * picker. Calling show() before the data has arrived starts a load or waits for one already
 * running, and shows a loading dialog meanwhile. The last chosen pair of indexes is kept so the
 * next picker opens on it, and a valid pick is passed to the listener.
 */
package com.milevik.qixinginfo.device.kind;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.DeviceKindBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KindPickerDialog implements OnOptionsSelectListener {

    private static final String TAG = "KindPickerDialog";

    private Context context;

    /**
     * These three flags are the load state: a finished load sets kindsLoaded, a request in flight
     * sets loadingRequested, and showPending means the picker opens as soon as the running request
     * completes.
     */
    private boolean kindsLoaded = false; // 分类数据是否加载完成
    private boolean showPending = false; // 是否在分类数据加载完成后立即显示
    private boolean loadingRequested = false; // 是否已请求加载分类

    private OnKindSelectedListener listener;

    private List<com.contrarywind.interfaces.IPickerViewData> kinds = new ArrayList<>();
    /**
     * Entry i holds the subcategories of kinds entry i; a kind without children still gets an
     * empty list, so both lists always have the same length.
     */
    private List<List<com.contrarywind.interfaces.IPickerViewData>> childKinds = new ArrayList<>();

    private int option1Index = 0; // 选中的一级分类位置
    private int option2Index = 0; // 选中的二级分类位置

    private LoadingDialog loadingDialog;

    public KindPickerDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnKindSelectedListener listener) {
        this.listener = listener;
    }

    public void loadKinds() {
        requestKinds();
    }

    /**
     * Fresh lists are created instead of clearing the old ones, and all flags are dropped, so a
     * reload starts from empty and also cancels any pending show.
     */
    private void resetData() {
        kinds = new ArrayList<>();
        childKinds = new ArrayList<>();

        kindsLoaded = false;
        showPending = false;
        loadingRequested = false;
    }

    /**
     * Posts a form request with no parameters; success hands the data list to onKindsLoaded, while
     * failure only logs and resets the state.
     */
    protected void requestKinds() {
        resetData();
        loadingRequested = true;

        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "ershou/ershou_category_two")
                .params(new HashMap<>())
                .build()
                .enqueue(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean baseBean, JsonElement jsonElement, int id) {
                LogUtil.debug(TAG, "onSuccess:" + jsonElement.toString());

                onKindsLoaded(baseBean.getDataList(DeviceKindBean.class));
            }

            @Override
            public void onError(BaseBean baseBean, JsonElement jsonElement, int id) {
                LogUtil.debug(TAG, "onError:" + baseBean.getMsg());
                // Clearing both flags on failure lets the next show() start a new request instead
                // of waiting on one that will never finish.
                loadingRequested = false;
                showPending = false;
                hideLoading();
            }
        }, 0));
    }

    protected void onKindsLoaded(List<DeviceKindBean> kindList) {
        // A null list counts as zero items, so kindsLoaded still becomes true and the picker later
        // shows empty columns.
        int size = kindList == null ? 0 : kindList.size();
        for (int i = 0; i < size; i++) {
            DeviceKindBean item = kindList.get(i);
            kinds.add(item);

            // The children are copied into a new list typed for the picker, so the picker never
            // holds the bean's own list.
            List children = item.getChildren();
            if (children != null && !children.isEmpty()) {
                childKinds.add(new ArrayList<com.contrarywind.interfaces.IPickerViewData>(children));
            } else {
                childKinds.add(new ArrayList<com.contrarywind.interfaces.IPickerViewData>());
            }
        }
        kindsLoaded = true;
        loadingRequested = false;

        hideLoading();
        // showPending is only set when show() ran while this request was already in flight,
        // because requestKinds clears it at the start.
        if (showPending) {
            show();
        }
    }

    public void show() {
        // For example, a first call starts the request and shows the spinner; a second call before
        // the reply sets showPending, so the picker opens once the data arrives.
        if (!kindsLoaded) {
            // 数据未就绪，触发加载
            if (!loadingRequested) {
                loadKinds();
            } else {
                showPending = true;
            }
            showLoading();
            return;
        }

        // 数据已就绪，直接显示
        com.bigkoo.pickerview.view.OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, this)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(0xff999999)
                .setSubmitColor(0xff333333)
                .setTextColorCenter(0xff333333)
                .setTextColorOut(0xff999999)
                .setCyclic(false, false, false)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(15)
                .setSubCalSize(14)
                .setSelectOptions(option1Index, option2Index)
                .build();
        pickerView.setPicker(kinds, childKinds);
        pickerView.show();
    }

    @Override
    public void onOptionsSelect(int option1, int option2, int option3, View v) {
        // 记录本次选中的索引
        option1Index = option1;
        option2Index = option2;

        // The indexes are saved first, so the next picker starts on them even when no listener is
        // set.
        if (listener != null) {
            com.contrarywind.interfaces.IPickerViewData kind = kinds.get(option1);
            List<com.contrarywind.interfaces.IPickerViewData> list = childKinds.get(option1);
            // 没有二级分类时不回调
            if (option2 < 0 || option2 >= list.size()) {
                return;
            }
            com.contrarywind.interfaces.IPickerViewData child = list.get(option2);

            // Only a kind that is a DeviceKindBean with a child that is an IdNameBean is
            // forwarded; any other pair is silently dropped.
            if (kind instanceof DeviceKindBean && child instanceof IdNameBean) {
                listener.onKindSelected((DeviceKindBean) kind, (IdNameBean) child);
            }
        }
    }

    private void showLoading() {
        // The loading dialog is created once and reused for later loads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.LoadingProgress, "正在加载，请稍后...");
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives the chosen top-level kind together with the chosen subcategory.
     */
    public interface OnKindSelectedListener {

        void onKindSelected(DeviceKindBean kind, IdNameBean child);
    }
}
