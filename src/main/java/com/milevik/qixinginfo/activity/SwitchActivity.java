/*
 * Settings screen that shows five on/off switches and saves each change to local storage. initView
 * reads each switch's saved state before it attaches this activity as the change listener, so
 * those first setChecked calls do not trigger any save. onCheckedChanged writes the changed value
 * back, and each switch uses its own key. The shake switch also sends the new value to the server
 * through updateShakeSetting, which puts the switch back if the request fails. The font-size
 * switch posts a FontScaleChangeEvent once its value is stored.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.FontScaleChangeEvent;
import com.milevik.qixinginfo.beans.VoiceChangedEvent;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchActivity extends ThemePermissionsActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * Each switch is matched to its handling in onCheckedChanged by its view id, not by which
     * field holds it.
     */
    private ToggleButton lockToggle,popToggle,shakeToggle;
    private ToggleButton shakeVoiceToggle,sizeToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_layout);
        LogUtil.info("hxx--类名:",getClass().getSimpleName());
        initView();
        // This must come after setContentView, because the navigation bar is found by id in the
        // layout that setContentView inflates.
        initNavigationBar();
    }

    private void initView() {
        lockToggle = findViewById(R.id.tb_open_lock);
        popToggle = findViewById(R.id.tb_open_pop);
        shakeToggle = findViewById(R.id.tb_open_shake);
        shakeVoiceToggle = findViewById(R.id.tb_open_shake_voice);
        sizeToggle = findViewById(R.id.tb_open_size);
        // A key that has never been written reads as true, so a fresh install shows this switch
        // and the next two as on.
        boolean open_lock = MmkvCache.getInstance().getBoolean("openRecomm", true);
        lockToggle.setChecked(open_lock);
        lockToggle.setOnCheckedChangeListener(this);
        boolean open_pop = MmkvCache.getInstance().getBoolean("openVoice", true);
        popToggle.setChecked(open_pop);
        popToggle.setOnCheckedChangeListener(this);
        // The shake switch reads the string "is_shake", not the boolean "openShake" that
        // onCheckedChanged writes. Only "2" shows it as off; an empty string, "1" or any other
        // value shows it as on.
        String isShake = MmkvCache.getInstance().getString("is_shake","");
        if(!TextUtils.isEmpty(isShake) && "2".equals(isShake)){
            shakeToggle.setChecked(false);
        }else{
            shakeToggle.setChecked(true);
        }
        shakeToggle.setOnCheckedChangeListener(this);
        boolean open_shake_voice = MmkvCache.getInstance().getBoolean("isVoice", true);
        shakeVoiceToggle.setChecked(open_shake_voice);
        shakeVoiceToggle.setOnCheckedChangeListener(this);

        // Font-size-follows-system is kept in PreferenceStore, not in the MMKV cache that the
        // other switches use.
        boolean isSizeOn = PreferenceStore.getSizeFollowSys(getApplicationContext());
        sizeToggle.setChecked(isSizeOn);
        sizeToggle.setOnCheckedChangeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceChangedEvent event) {
        boolean isVoice = MmkvCache.getInstance().getBoolean("isVoice", true);
        shakeVoiceToggle.setChecked(isVoice);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.tb_open_lock:
                LogUtil.info("hxx","isChecked_lock---" + isChecked);
                MmkvCache.getInstance().put("openRecomm",isChecked);
                break;
            case R.id.tb_open_pop:
                LogUtil.info("hxx","isChecked_pop---" + isChecked);
                MmkvCache.getInstance().put("openVoice",isChecked);
                break;
            case R.id.tb_open_shake:
                LogUtil.info("hxx","isChecked_shake---" + isChecked);
                // "openShake" is saved at once. The server value is then "1" for on and "2" for
                // off, the same codes initView reads from "is_shake".
                MmkvCache.getInstance().put("openShake",isChecked);
                if(isChecked){
                    updateShakeSetting("1");
                }else{
                    updateShakeSetting("2");
                }
                break;
            case R.id.tb_open_shake_voice:
                LogUtil.info("hxx","isChecked_shake_voice---" + isChecked);
                MmkvCache.getInstance().put("isVoice",isChecked);
                break;
            case R.id.tb_open_size:
                PreferenceStore.setSizeFollowSys(getApplicationContext(), isChecked);
                // The event has no fields, so whoever handles it has to read the new value back
                // from PreferenceStore.
                EventBus eventBus = EventBus.getDefault();
                eventBus.post(new FontScaleChangeEvent());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 将震动设置提交到服务器，成功后保存到本地
    private void updateShakeSetting(final String shake) {
        Map<String, String> map = new HashMap<>();
        // The user id is read through getUser() with no null check first.
        map.put("user_id", UserManager.getInstance().getUser().getUserId());
        map.put("shake", shake);
        HttpManager
                .createJsonBuilder()
                .url(ApiConfig.USER_API_HOST + "login/edit_shake")
                .params(map)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The switch goes back to the opposite of what was asked: a failed "1"
                        // (on) returns it to off. The listener is removed while setChecked runs,
                        // so that setChecked cannot send a second request. "is_shake" was not
                        // written before the reply, so only "openShake" needs putting back.
                        boolean previous = !"1".equals(shake);
                        shakeToggle.setOnCheckedChangeListener(null);
                        shakeToggle.setChecked(previous);
                        shakeToggle.setOnCheckedChangeListener(SwitchActivity.this);
                        MmkvCache.getInstance().put("openShake", previous);
                        ToastUtil.show(SwitchActivity.this, e.toString());
                    }

                    public void handleResponse(String content, int id) {
                        LogUtil.info("hxx","content ==" + content);
                        try {
                            JSONObject resultObj = new JSONObject(content);
                            // Only a reply with "suc" true saves "is_shake". Otherwise the
                            // server's "msg" is shown, and the switch and "openShake" keep the new
                            // value.
                            if(resultObj.getBoolean("suc")){
                                MmkvCache.getInstance().put("is_shake" , shake);
                            }else{
                                String errorMsg = resultObj.getString("msg");
                                ToastUtil.show(SwitchActivity.this, errorMsg);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks "suc", is only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
