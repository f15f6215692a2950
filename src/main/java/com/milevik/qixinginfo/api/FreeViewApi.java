package com.milevik.qixinginfo.api;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;

/**
 * Free viewing of a factory's quotes, as the older price-market screen calls it.
 */
public class FreeViewApi {

    /**
     * Switches free viewing of factory fid through FactoryApi.setFreeFactory.
     */
    public static void switchFreeFollow(String memberId, String fid, final BaseCallback<BaseBean> callback) {
        FactoryApi.setFreeFactory(memberId, fid, new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement response, int code) {
                callback.onSuccess(bean, bean.getDataType());
            }

            @Override
            public void onError(BaseBean bean, JsonElement response, int code) {
                callback.onFailure(bean, bean.getDataType());
            }
        });
    }
}
