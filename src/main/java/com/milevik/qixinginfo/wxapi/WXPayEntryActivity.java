/*
 * Receives payment results from IWXAPI and turns them into app feedback: a result with code 0
 * posts its extData through the default EventBus as a StringHolder, while any other code shows a
 * toast instead. Only responses whose type is 5 are acted on and close the activity; any other
 * response leaves it open.
 */
package com.milevik.qixinginfo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milevik.qixinginfo.beans.StringHolder;
import com.milevik.qixinginfo.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0: {
                    PayResp resp1 = (PayResp) resp;
                    String extData = resp1.extData;
                    EventBus.getDefault().post(new StringHolder(extData));
                    break;
                }
                // Code -2 shows the payment-cancelled message; every other code except 0 shows the
                // payment-failed message.
                case -2:
                    ToastUtil.show(this, "支付取消");
                    break;
                default:
                    ToastUtil.show(this, "支付失败");
                    break;
            }
            finish();
        }
    }
}
