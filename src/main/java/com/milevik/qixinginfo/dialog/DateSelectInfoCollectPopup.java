/*
 * Bottom sheet offering three date options. Each tap calls the matching OnDateOptionListener
 * method and then dismisses the sheet. The listener must be set through setMyOnClick before the
 * user taps, because the click handlers call it directly.
 */
package com.milevik.qixinginfo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.milevik.qixinginfo.R;

public class DateSelectInfoCollectPopup extends BottomPopupView {

    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;
    private Context context;
    private OnDateOptionListener listener;


    public DateSelectInfoCollectPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        firstTextView = (TextView) findViewById(R.id.textView01);
        secondTextView = (TextView) findViewById(R.id.textView02);
        thirdTextView = (TextView) findViewById(R.id.textView03);

        firstTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the sheet is still showing.
                listener.onFirstOption();
                dismiss();
            }
        });

        secondTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondOption();
                dismiss();
            }
        });

        thirdTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThirdOption();
                dismiss();
            }
        });
    }


    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    public void setMyOnClick(OnDateOptionListener listener)


    {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_date_select_info_collect;
    }


    /**
     * Each method matches one text view: textView01, textView02 and textView03 in that order.
     */
    public interface OnDateOptionListener {
        void onFirstOption();
        void onSecondOption();
        void onThirdOption();

    }
}
