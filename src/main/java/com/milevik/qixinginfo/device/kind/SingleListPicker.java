/*
 * Shows the given strings in a one-column wheel picker and reports the chosen index and its text
 * to a listener. The last chosen index is kept so the next show() opens on it.
 */
package com.milevik.qixinginfo.device.kind;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列表的拣选器
 */
public class SingleListPicker implements OnOptionsSelectListener {

    private static final String TAG = "SingleListPicker";

    public interface OnItemPickedListener {

        void onItemPicked(int index, String text);
    }

    private Context context;

    private OnItemPickedListener listener;

    /**
     * The constructor replaces this default with the caller's list itself, so later changes to
     * that list change what is shown and what the bounds check allows.
     */
    private List<String> items = new ArrayList<>();

    private int selectedIndex = 0; // 选中的索引位置

    public SingleListPicker(Context context, OnItemPickedListener listener, List<String> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    public void show() {
        // With no items nothing is shown, and no callback can follow.
        if (items == null || items.isEmpty()) {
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
                .setContentTextSize(16)
                .setSelectOptions(selectedIndex)
                .build();
        pickerView.setPicker(items);
        pickerView.show();
    }

    @Override
    public void onOptionsSelect(int option1, int option2, int option3, View v) {
        // 记录本次选中的索引
        selectedIndex = option1;

        // The index is saved before this check, so an out-of-range pick still becomes the starting
        // position next time, but it is never reported.
        if (listener == null || option1 < 0 || option1 >= items.size()) {
            return;
        }
        String item = items.get(option1);
        listener.onItemPicked(option1, item);
    }
}
