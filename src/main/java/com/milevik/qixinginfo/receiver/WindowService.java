package com.milevik.qixinginfo.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.MmkvCache;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowService extends Service implements View.OnClickListener {
    public View            view;
    public WindowManager   windowManager;
    public WindowManager.LayoutParams layoutParams;
    private ImageView      cancelButton;
    public TextView        phoneNumView;
    public TextView realNameView,companyContentView,companyWebView;
    public TextView companyNameView;
    public float touchDownX, touchDownY, x, y;
    public float screenWidth, screenHeight;
    String      phoneNumber = "";
    public boolean windowShowing = false;
    public boolean readyToShow   = false;
    public  float offsetX        = 0;
    public  float offsetY        = 0;
    public float viewWidth = 550;
    public float viewHeight = 350;

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            String doWhat = intent.getStringExtra("doWhat");
            if (doWhat.equals("1")) {
                phoneNumber = intent.getStringExtra("phoneNum");
                onCallStarted(phoneNumber);
            } else if (doWhat.equals("0")) {
                hideView();
            } else if (doWhat.equals("2")) {
                if(MmkvCache.getInstance().getBoolean("openPop",true)) {
                    showView();
                }
            }
        }

    }

    public void initView() {

        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_phone, null);
        phoneNumView = (TextView) view.findViewById(R.id.tv_window_phone_num);
        cancelButton = (ImageView) view.findViewById(R.id.iv_cancel);
        cancelButton.setOnClickListener(this);
        companyNameView = (TextView) view.findViewById(R.id.tv_company_name);
        realNameView= (TextView) view.findViewById(R.id.tv_window_realname);
        companyContentView= (TextView) view.findViewById(R.id.tv_company_content);
        companyWebView= (TextView) view.findViewById(R.id.tv_company_web);


        //获取屏幕宽高
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = (float) windowManager.getDefaultDisplay().getWidth();//获取宽度
        screenHeight = (float) windowManager.getDefaultDisplay().getHeight();//获取高度

        //窗口参数设置
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;  //设置背景透明
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;  //设置Gravity，让控件中心水平对齐
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = (int) screenWidth - 100;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;


        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetX = x - touchDownX - (screenWidth - viewWidth)/2;
                        offsetY = y - touchDownY - (screenHeight - viewHeight)/2;

                        updateWindowPosition(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        updateWindowPosition(v);
                        touchDownX = touchDownY = 0;
                        break;
                }

                return true;
            }
        });

    }


    public void updateWindowPosition(View v){
        layoutParams.x = (int) offsetX;
        layoutParams.y = (int) offsetY;

        windowManager.updateViewLayout(view, layoutParams);
    }

    public void onCallStarted(String phoneNumber) {
        setPhoneNum(phoneNumber);
        readyToShow = true;
        loadUserInfo(phoneNumber);
    }

    private void loadUserInfo(final String phone) {
        Map<String, String> parms = new HashMap<>();
        parms.put("tel", phone);
        HttpManager.createFormBuilder()
                .post(ApiConfig.userApiUrl + "getUserInfo")
                .params(parms)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        parseUserInfo(((String) o), id);
                    }

                    public void parseUserInfo(String result, int id) {
                        try {
                            JSONObject object = new JSONObject(result);
                            int status = object.getInt("isSuc");
                            if (status == 1) {
                                String realName = object.getString("realName");
                                String zhuying = object.getString("componyZY");
                                String cName=object.getString("componyName");
                                String cWebSite=object.getString("componyWeb");
                                if(!TextUtils.isEmpty(realName)&&!"null".equals(realName)){
                                    realNameView.setText(realName+"经理");
                                }else{
                                    realNameView.setText("");
                                }
                                if(!TextUtils.isEmpty(zhuying)&&!"null".equals(zhuying)){
                                    companyContentView.setText("公司主营："+zhuying);
                                }else{
                                    companyContentView.setText("");
                                }

                                if(!TextUtils.isEmpty(cName)&&!"null".equals(cName)){
                                    companyNameView.setText(cName);
                                }else{
                                    companyNameView.setText("");
                                }
                                if(!TextUtils.isEmpty(cWebSite)&&!"null".equals(cWebSite)){
                                    companyWebView.setText("公司网站："+cWebSite);
                                }else{
                                    companyWebView.setText("");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void showView() {
        //防止重复点击
		if(!windowShowing && readyToShow){//防止短时间重复显示窗口
			windowManager.addView(view, layoutParams);
            windowShowing = true;
		}
    }

    public void hideView() {
        if (windowShowing) {
            windowManager.removeView(view);
            windowShowing = false;
        }
    }

    public void setPhoneNum(String num) {
        this.phoneNumView.setText(num);
        realNameView.setText("");
        companyContentView.setText("");
        companyNameView.setText("");
        companyWebView.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                hideView();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        hideView();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
