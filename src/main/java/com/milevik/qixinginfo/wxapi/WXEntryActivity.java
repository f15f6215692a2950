/*
 * Receives responses that the WeChat SDK sends back to the app: both a fresh launch and a reused
 * instance pass their intent to IWXAPI, which calls onResp. A successful login response posts its
 * authorization code through the default EventBus as a CodeHolder, and every response then closes
 * the screen.
 */
package com.milevik.qixinginfo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.milevik.qixinginfo.beans.CodeHolder;
import com.milevik.qixinginfo.util.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest intent instead of the one the activity
        // first started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.info("hxx", "onResp code = " + baseResp.errCode);
        switch(baseResp.errCode){
            // Denied authorization falls through to the cancel case, so both close without posting
            // anything.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:
                // Successful responses of other kinds carry no code and only close the activity.
                if (baseResp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    EventBus.getDefault().post(new CodeHolder(code));
                }
                break;
        }
        finish();
    }
}
