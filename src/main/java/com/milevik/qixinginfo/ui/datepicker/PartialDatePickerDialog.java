/*
 * Wraps the platform date-picker dialog so it shows only the year, the year and month, or the full
 * date, as chosen by dateType. The constructor hides spinners in the picker's inner container and
 * sets a first title. onDateChanged rebuilds the title on each change using the same dateType
 * branches, so the title matches the visible fields.
 */
package com.milevik.qixinginfo.ui.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

public class PartialDatePickerDialog extends DatePickerDialog {

    private int dateType;

    /**
     * @param dateType    日期类型 为1时只显示年，为2时显示年月，为3或其他显示年月日
     */
    public PartialDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, int dateType) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        this.dateType = dateType;

        DatePicker datePicker = getDatePicker();
        // 获取年、月、日选择器所在的容器
        ViewGroup mContainer = (ViewGroup) (((ViewGroup) datePicker.getChildAt(0)).getChildAt(0));
        if (dateType == 1) {
            // 隐藏 月、日 选择器
            mContainer.getChildAt(1).setVisibility(View.GONE);
            mContainer.getChildAt(2).setVisibility(View.GONE);
            setTitle(year + "年");

        } else if (dateType == 2) {
            // 隐藏 日 选择器
            mContainer.getChildAt(2).setVisibility(View.GONE);
            // monthOfYear is zero-based, hence the +1: a monthOfYear of 0 gives "1月".
            setTitle(year + "年" + (monthOfYear + 1) + "月");

        } else {
            setTitle(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // The super call keeps the picker's stored date current before the title is rebuilt from
        // the new values.
        super.onDateChanged(view, year, month, day);
        setTitle(year + "年" + (month + 1) + "月");

        // 按日期类型更新标题
        if (dateType == 1) {
            setTitle(year + "年");

        } else if (dateType == 2) {
            setTitle(year + "年" + (month + 1) + "月");

        } else {
            setTitle(year + "年" + (month + 1) + "月" + day + "日");
        }
    }
}
