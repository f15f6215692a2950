/*
 * Centered dialog asking whether to stop following the quotation information for the given title.
 * Cancel only dismisses the dialog. Confirm dismisses it and then calls the listener set through
 * setMyOnClick, which must be set before the user confirms.
 */
package com.milevik.qixinginfo.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.milevik.qixinginfo.R;

public class IsTianJiaGuanZhuPopup extends CenterPopupView {

    private TextView tvTitle;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private Context context;
    private String title;
    private OnConfirmListener listener;

    public IsTianJiaGuanZhuPopup(Context context,String title) {
        super(context);
        this.context = context;
        this.title = title;

    }
    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title is placed inside a blue font tag, and Html.fromHtml renders it highlighted.
        String string = "您关注的<font color='#1356FF'>" +title+ "</font>报价信息,确定取消关注吗";
        tvTitle.setText(Html.fromHtml(string));
        cancelTextView = (TextView) findViewById(R.id.tv_qvxiao);
        confirmTextView = (TextView) findViewById(R.id.tv_queding);
        confirmTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then notifies, so the listener runs while the dialog is
                // already closing.
                dismiss();
                listener.onConfirm();
            }
        });
        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setMyOnClick(IsTianJiaGuanZhuPopup.OnConfirmListener listener)

    {
        // Keeps a single listener; a later call replaces the earlier one.
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_is_tianjia_guanzhu;
    }


    public interface OnConfirmListener {
        void onConfirm();

    }
}
