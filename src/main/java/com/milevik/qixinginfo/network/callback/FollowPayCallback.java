/*
 * Routes a product reply to one of two payment screens, launched from a Fragment when one was
 * given and otherwise from a Context. A reply whose is_factory field is anything but "1" becomes a
 * single TitleVo plus price list for FollowPayActivity. A value of "1" sends the primary data and
 * a second payload from getData1 as a two-item list to QiyeFollowPayActivity. Unreadable data and
 * server errors both end in onError, which toasts the message.
 */
package com.milevik.qixinginfo.network.callback;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.activity.FollowPayActivity;
import com.milevik.qixinginfo.activity.QiyeFollowPayActivity;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.model.PriceVo;
import com.milevik.qixinginfo.model.ProductsBean;
import com.milevik.qixinginfo.model.TitleVo;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowPayCallback implements BaseBeanCallback {
    private Context context;
    private Fragment fragment;

    public FollowPayCallback(Context context) {
        this.context = context;
    }

    public FollowPayCallback(Fragment fragment) {
        this.fragment = fragment;
        // The context is taken from the fragment at construction time, so it is null if the
        // fragment was not attached then, and errors will show no toast.
        this.context = fragment.getContext();
    }

    @Override
    public void onSuccess(BaseBean obj, JsonElement response, int code) {
        ProductsBean data = obj.getData(ProductsBean.class);
        if (data == null) {
            onError(new BaseBean(false, "解析返回数据失败！"), response, code);
        } else {
            // Null, empty and any value other than exactly "1" all take the single-product path.
            if (TextUtils.isEmpty(data.getIs_factory()) || !"1".equals(data.getIs_factory())) {
                TitleVo titleVo = new TitleVo();
                titleVo.setPrice_id(data.getGoodId());
                titleVo.setTitle(data.getGoodName());
                titleVo.setMid(data.getSellerId());
                titleVo.setFollow_product_type(data.getOrderType());
                List<PriceVo> list = data.getPaylist();
                if (list != null && list.size() > 0) {
                    list.get(0).setSelect(true);
                }
                // A fragment, when set, wins over the context; with neither, nothing is launched.
                if (fragment != null) {
                    FollowPayActivity.startFromFragment(fragment, titleVo, list);
                } else if (context != null) {
                    FollowPayActivity.start(context, titleVo, list);
                }
            } else {
                // Whatever getData1 returns becomes the second element, so the list always has
                // exactly two entries, with data first.
                ProductsBean data2 = obj.getData1(ProductsBean.class);
                List<ProductsBean> myproductslist = new ArrayList<>();
                myproductslist.add(data);
                myproductslist.add(data2);

                if (fragment != null) {
                    QiyeFollowPayActivity.startFromFragment(fragment, myproductslist);
                } else if (context != null) {
                    QiyeFollowPayActivity.start(context, myproductslist);
                }
            }
        }
    }


    @Override
    public void onError(BaseBean obj, JsonElement response, int code) {
        if (context != null) {
            ToastUtil.show(context, obj.getMsg());
        }
    }
}
