/*
 * Centered dialog telling the user that the password was entered wrongly too many times and
 * suggesting login by verification code. The confirm button opens NewCodeLoginActivity with the
 * phone number and then dismisses. The close icon only dismisses.
 */
package com.milevik.qixinginfo.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.NewCodeLoginActivity;

public class IsToYanZhengMaPopup extends CenterPopupView {

    private ImageView closeImage;
    private TextView sureTextView;
    private TextView contentTextView;

    private Context context;
    private String phone;

    public IsToYanZhengMaPopup(Context context,String phone) {
        super(context);
        this.context = context;
        this.phone = phone;

    }
    @Override
    protected void onCreate() {
        super.onCreate();
        closeImage = (ImageView) findViewById(R.id.img_close);
        sureTextView = (TextView) findViewById(R.id.tv_sure);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        // Html.fromHtml shows the words for verification code in green.
        contentTextView.setText(Html.fromHtml("您的密码多次输入错误请使用<font color='#0BAD58'>验证码</font>登录"));
        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewCodeLoginActivity.class);
                // The number given to the constructor is passed on as is, under the key "Phone".
                intent.putExtra("Phone", phone);
                // Started from the popup's context; the popup is dismissed only after the start
                // call returns.
                context.startActivity(intent);
                dismiss();

            }
        });
    }




    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_is_to_yanzhengma;
    }

}
