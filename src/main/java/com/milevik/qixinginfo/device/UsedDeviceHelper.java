/*
 * Static helpers for used-device records: fetch a record by id and open it in a publish form, pick
 * the selling or buying form, convert a record into contact or category beans, and open the detail
 * screen. loadDetailAndEdit shows a blocking dialog, posts the id to the detail endpoint, and on
 * success passes the parsed bean and mode to openPublish.
 */
package com.milevik.qixinginfo.device;

import android.content.Context;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.device.detail.DeviceDetailActivity;
import com.milevik.qixinginfo.device.publish.PublishDeviceBuyingActivity;
import com.milevik.qixinginfo.device.publish.PublishDeviceSellingActivity;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.util.ToastUtil;

import java.util.HashMap;

public final class UsedDeviceHelper {

    /**
     * 通过Id请求数据，然后编辑
     */
    public static void loadDetailAndEdit(Context context, String id, int mode) {
        // The dialog cannot be cancelled and is dismissed in both the success and the error
        // callback, so the user waits for the response.
        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.LoadingProgress, "请稍后...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // 查询二手设备详情
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);

        PostRequest postRequest = HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + "ershou/ershou_info_detail")
                .params(params);
        postRequest.build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement response, int sequenceId) {
                loadingDialog.dismiss();

                UsedDeviceBean deviceBean = bean.getData(UsedDeviceBean.class);
                // The same mode goes on to openPublish, which decides whether the record keeps its
                // id.
                openPublish(context, deviceBean, mode);
            }

            @Override
            public void onError(BaseBean bean, JsonElement response, int sequenceId) {
                loadingDialog.dismiss();

                ToastUtil.showIfActive(context, "请求信息失败，请稍后重试！");
            }
        }, 0));
    }

    /**
     * 编辑 二手设备，可以是发布，也可以是修改
     *
     * @param mode    2：修改
     */
    public static void openPublish(Context context, UsedDeviceBean bean, int mode) {
        if (mode != 2) {
            // Any mode other than 2 blanks the id, so the copied data carries no record id.
            bean.setId("");// 清除id信息
        }

        // Only sell_type 1 opens the selling form; any other value, 0 included, opens the buying
        // form.
        if (bean.getSell_type() == 1) {
            // 出售
            PublishDeviceSellingActivity.launchWithDevice(context, bean);
        } else {
            // 求购
            PublishDeviceBuyingActivity.launchWithDevice(context, bean);
        }
    }

    /**
     * 打开发布界面通过类型
     *
     * @param isSelling true:出售，其他：求购
     */
    public static void openPublishByType(Context context, boolean isSelling) {
        if (isSelling) {
            // No device is passed, so the form receives no existing data.
            PublishDeviceSellingActivity.launchWithDevice(context, null);
        } else {
            PublishDeviceBuyingActivity.launchWithDevice(context, null);
        }
    }

    /**
     * 转联系方式
     */
    public static ContactVO toContactVO(UsedDeviceBean bean) {
        ContactVO contactVO = new ContactVO();

        contactVO.setName(bean.getName());
        contactVO.setPhone(bean.getTel());
        contactVO.setAddress(bean.getAddress());
        // Joined as latitude then longitude with a comma, e.g. lat 30.5 and lng 114.3 give
        // "30.5,114.3".
        contactVO.setCoordinate(bean.getLat() + "," + bean.getLng());

        return contactVO;
    }

    /**
     * 转设备分类Bean
     */
    public static IdNameBean toIdNameBean(UsedDeviceBean bean) {
        // The device's ppid becomes the id and its cate_name becomes the name.
        return new IdNameBean(bean.getPpid(), bean.getCate_name());
    }

    /**
     * 打开设备二手设备详情页面
     */
    public static void openDetail(Context context, String id) {
        DeviceDetailActivity.start(context, id);
    }

}
