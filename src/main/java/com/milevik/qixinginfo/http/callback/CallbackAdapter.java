package com.milevik.qixinginfo.http.callback;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.RequestCallback2;
import com.milevik.qixinginfo.network.callback.ResponseCallback;
import com.milevik.qixinginfo.util.json.JsonUtil;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a JSON reply into a BaseBean and hands it to a BaseBeanCallback: onSuccess when the bean
 * says suc, onError otherwise, with the parsed JSON alongside. A failed request becomes an error
 * bean built from the exception.
 */
public class CallbackAdapter extends RequestCallback2<Object, BaseBean, JsonElement> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CallbackAdapter(BaseBeanCallback callback, int requestCode) {
        // Typed for Object so subclasses can test any parsed value; only BaseBeans reach callback.
        super((ResponseCallback) callback, requestCode);
    }

    @Override
    public Object parseNetworkResponse(Response response, int code) throws Exception {
        ResponseBody body = response == null ? null : response.body();
        JsonElement json = JsonUtil.parse(body == null ? "" : body.string());
        setResponse(json);
        BaseBean bean = JsonUtil.parseBean(json, BaseBean.class);
        return bean == null ? new BaseBean(-999, false, "解析返回数据失败！") : bean;
    }

    @Override
    protected boolean isSuccess(Object obj) {
        return obj instanceof BaseBean && isStatusOk((BaseBean) obj);
    }

    protected boolean isStatusOk(BaseBean data) {
        return data != null && data.isSuc();
    }

    @Override
    protected BaseBean parseError(Object obj) {
        return obj instanceof BaseBean ? (BaseBean) obj : new BaseBean(false, "解析返回数据失败！");
    }

    @Override
    protected BaseBean buildError(Call call, Exception e, int code) {
        return new BaseBean(e);
    }
}
