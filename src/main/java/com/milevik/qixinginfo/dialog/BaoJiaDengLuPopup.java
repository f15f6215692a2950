/*
 * Full-screen prompt asking the user to log in to see quotation information. It uses the same
 * layout as DaoQiDengLuPopup and differs only in the second line of text. Tapping the outer area
 * dismisses it; tapping the detail panel dismisses it and starts login through
 * CommonUtil.startLoginByType with the popup's context. The layout's GIF is set to loop without
 * end.
 */
package com.milevik.qixinginfo.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.CommonUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BaoJiaDengLuPopup extends FullScreenPopupView implements View.OnClickListener {
    private RelativeLayout allLayout;
    private RelativeLayout detailLayout;
    private TextView firstTextView;
    private TextView secondTextView;
    private GifImageView gifImageView;


    private Context context;

    public BaoJiaDengLuPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        allLayout = findViewById(R.id.rel_all);
        allLayout.setOnClickListener(this);
        detailLayout = findViewById(R.id.lin_detail01);
        detailLayout.setOnClickListener(this);
        firstTextView = findViewById(R.id.textView01);
        secondTextView = findViewById(R.id.textView02);
        // Html.fromHtml turns the inline font and b tags into yellow bold words.
        firstTextView.setText(Html.fromHtml("点击“立即<font color='#FFFF00'><b>登录</b></font>”"));
        secondTextView.setText(Html.fromHtml("即可<font color='#FFFF00' ><b>查看</b></font>报价信息"));
        gifImageView = (GifImageView) findViewById(R.id.gifimg01);
        // The cast expects the layout's GifImageView to hold a GifDrawable.
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        // In android-gif-drawable, a loop count of 0 means the animation repeats forever.
        gifDrawable.setLoopCount(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_all:
                dismiss();

                break;
            case R.id.lin_detail01:
                // Dismisses before starting login, so the prompt closes as the login flow begins.
                dismiss();
                CommonUtil.startLoginByType(context);
                break;

        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_daoqi_is_login;
    }
}
