package com.milevik.qixinginfo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.milevik.qixinginfo.activity.NewCodeLoginActivity;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("hxx","跳转意图");
        String content=intent.getStringExtra("content");
        try {
            JSONObject jsonObject= new JSONObject(content);
            Intent intent1=buildIntent(context,jsonObject);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent buildIntent(Context context, JSONObject jsonObject) throws JSONException {
        String userId=UserManager.getInstance().getUser().getUserId();
        int type=jsonObject.getInt("type");
        Intent intent=new Intent();

        switch (type){
            case 1:
                intent=new Intent(context,SubscribeFiveActivity.class);
                break;
            case 6:
                Toast.makeText(context,jsonObject.getString("content")+"6"+type,Toast.LENGTH_LONG).show();
                break;
            case 10:
                intent=new Intent(context, WebH5Activity.class);
                intent.putExtra("url",ApiConfig.hostUrl+"home/Message/tellist/userId/"+userId);

                break;
            case 5:
            case 7:
            case 100:
                if(jsonObject.has("directionUrl")){
                    String url=jsonObject.getString("directionUrl");
                    intent=new Intent(context, WebH5Activity.class);
                    if(url.contains("?")){
                        intent.putExtra("url",url+"&userId="+userId);
                    }else{
                        intent.putExtra("url",url+"?userId="+userId);
                    }
                }
            break;
            case 101:

                intent=new Intent(context, NewCodeLoginActivity.class);
                break;
            case 11:
                String mid="";
                if(jsonObject.has("mid")){
                    mid=jsonObject.getString("mid");
                }
                intent=new Intent(context, WebH5Activity.class);
                String url=ApiConfig.quotesUrl+"index.php/official/recommendquotes?userId="+userId+"&uid="+mid;
                intent.putExtra("url",url);


            break;
            case 8:

                String className=jsonObject.optString("className");
                try {
                    Class clazz = Class.forName(className);
                    intent=new Intent(context, clazz);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:

                break;
        }
        return intent;
    }
}
