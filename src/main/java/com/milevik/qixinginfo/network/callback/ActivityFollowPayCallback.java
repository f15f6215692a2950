/*
 * Turns a successful product reply into a launch of FollowPayActivity for a result from the held
 * Activity, and shows the reply's message as a toast on error. onSuccess maps the product's id,
 * name, seller and order type onto a TitleVo and preselects the first price entry. A reply whose
 * data can't be read as ProductsBean is rerouted through onError with a fixed parse-failure
 * message.
 */
package com.milevik.qixinginfo.network.callback;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.ProductsBean;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.List;

public class ActivityFollowPayCallback implements BaseBeanCallback {
    private Activity activity;

    public ActivityFollowPayCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean obj, JsonElement response, int code) {
        ProductsBean data = obj.getData(ProductsBean.class);
        if (data == null) {
            onError(new BaseBean(false, "解析返回数据失败！"), response, code);
        } else {
            TitleVo titleVo = new TitleVo();
            titleVo.setPrice_id(data.getGoodId());
            titleVo.setTitle(data.getGoodName());
            titleVo.setMid(data.getSellerId());
            titleVo.setFollow_product_type(data.getOrderType());
            List<PriceVo> list = data.getPaylist();
            // Only the first entry is marked selected; a null or empty pay list is passed on as
            // is.
            if (list != null && list.size() > 0) {
                list.get(0).setSelect(true);
            }
            if (activity != null) {
                FollowPayActivity.startForResult(activity, titleVo, list);
            }
        }
    }


    @Override
    public void onError(BaseBean obj, JsonElement response, int code) {
        if (activity != null) {
            ToastUtil.show(activity, obj.getMsg());
        }
    }
}
