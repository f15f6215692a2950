/*
 * Shows one second-hand device's details, fetched by the id in the launch intent, and lets a
 * logged-in user open the seller's shop page or get a phone number to call. onCreate reads the id
 * and wires the list, then loadDeviceDetail fetches the record. Success passes it to setDevice,
 * which binds the header and calls loadSellerInfo, and then loadRelatedDevices requests a page of
 * ten items sharing the device's ppid. The contact button asks the server whether payment is
 * needed, and then either shows a call dialog that logs the call after dialing or starts one of
 * two payment flows. Sharing and opening the shop do nothing until device is set.
 */
package com.milevik.qixinginfo.device.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.MultipleFollowPayActivity;
import com.milevik.qixinginfo.activity.ThemePermissionsActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.util.json.JsonUtil;
import com.milevik.qixinginfo.view.NavigationBar;
import com.youth.banner.util.BannerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 二手机详情页面
 */
public class DeviceDetailActivity extends ThemePermissionsActivity implements View.OnClickListener {


    /**
     * Hidden when the device's fid is empty or "0".
     */
    private TextView historyShopButton;
    private TextView contactButton;
    private RecyclerView detailListView;


    /**
     * Null when the intent lacks the extra, and it is still sent as the id parameter.
     */
    private String deviceId;
    /**
     * Null until the detail loads, or when the server returns no record; it gates sharing, the
     * shop link and seller info.
     */
    private UsedDeviceBean device;
    private DeviceDetailAdapter detailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initNavigationBar();
        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("extra.device.id");
        }
        // Views must be bound before initView attaches listeners and before any load callback
        // touches detailAdapter or historyShopButton.
        bindViews();
        initView();
        loadDeviceDetail();
    }

    private void bindViews() {
        historyShopButton = findViewById(R.id.btn_his_shop);
        contactButton = findViewById(R.id.btn_concat_him);
        detailListView = findViewById(R.id.rv_device_detail);
    }

    private void initView() {
        historyShopButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        detailAdapter = new DeviceDetailAdapter(this);
        detailListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        detailListView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, 0, BannerUtils.dp2px(5)));
        detailListView.setAdapter(detailAdapter);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();

        navigationBar.setTextAt(4, "请输入您想查看的内容");
        navigationBar.setOnRightClickListener(this, new int[]{7});
        navigationBar.setTitleListener(new NavigationBar.OnTitleListener() {
            @Override
            public void onTitleClick() {
                AppUtils.openPublicSearch(DeviceDetailActivity.this, "", 7, false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_his_shop:
                // Both buttons need a login; a logged-out user is sent to login and the action is
                // not retried afterwards.
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    openHisShop();
                }
                break;
            case R.id.btn_concat_him:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    checkTelStatus();
                }
                break;
        }
    }

    @Override
    public void onRightFirst() {
        // Checked before super.onRightFirst, so nothing at all happens before the device loads.
        if (device == null) {
            return;
        }
        super.onRightFirst();
        String image = device.getSingleImage();
        if (TextUtils.isEmpty(image)) {
            // A fallback image is used when the device has none.
            image = "http://trade.market.example/static/images/v2/market-default-goods.jpg";
        }
        String desc = device.getContent();
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        } else if (desc.length() > 20) {
            desc = desc.substring(0, 20);
        }
        // The share link carries the device id and the current user id as query parameters.
        CommonUtil.shareWebPage(this, device.getTitle(), desc, image, "https://interface.market.example/redisface.php/v2/Share/shareminiapp?url=7&id=" + deviceId + "&user_id=" + UserSession.getUserId());
    }

    /**
     * 设备详情页面
     */
    private void loadDeviceDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", deviceId);

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "ershou/ershou_info_detail");
        request.params(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement data, int total) {
                UsedDeviceBean device = bean.getData(UsedDeviceBean.class);
                // setDevice runs even for null so the view resets, but related devices load only
                // when a record exists.
                DeviceDetailActivity.this.setDevice(device);
                if (device != null) {
                    loadRelatedDevices();
                }
            }

            public void onError(BaseBean bean, JsonElement data, int total) {
                ToastUtil.showIfActive(DeviceDetailActivity.this, "请求信息失败，请稍后重试！");
                // Any failure shows a toast and closes the screen.
                DeviceDetailActivity.this.finish();
            }
        }, 0));
    }

    /**
     * 加载其它信息
     */
    private void loadSellerInfo() {
        if (device == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        // The type is sent as text through string concatenation, so 3 becomes "3".
        params.put("type", "" + device.getType());
        params.put("id", device.getId());

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.SERVICE_URL + "getSdInfo");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleSellerInfo((String) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void handleSellerInfo(String response, int id) {

            }
        });
    }

    private void setDevice(UsedDeviceBean device) {
        this.device = device;
        // A null device binds an empty bean, so bindDevice needs no null checks, while the field
        // itself stays null.
        bindDevice(device == null ? new UsedDeviceBean() : device);
    }

    private void bindDevice(UsedDeviceBean device) {
        String fid = device.getFid();
        if (TextUtils.isEmpty(fid) || "0".equals(fid)) {
            historyShopButton.setVisibility(View.GONE);
        } else {
            historyShopButton.setVisibility(View.VISIBLE);
        }
        detailAdapter.setDevice(device);
        // Only the first row is rebound after the device changes.
        detailAdapter.notifyItemChanged(0);
        // Called on every bind; when the field is null, loadSellerInfo returns at once.
        loadSellerInfo();
    }

    /**
     * 相关设备
     */
    private void loadRelatedDevices() {
        Map<String, String> params = new HashMap<>();
        params.put("id", deviceId);
        params.put("pagesize", "10");
        params.put("page", "1");
        // device is non-null here, because loadDeviceDetail only calls this method after setDevice
        // received a record.
        params.put("ppid", device.getPpid());

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "ershou/ershou_info_list");
        request.params(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            public void onSuccess(BaseBean bean, JsonElement data, int total) {
                // Related items are read from the "list" key of the response data.
                List<UsedDeviceBean> list = bean.getDataList("list", UsedDeviceBean.class);
                // An empty page returns early and leaves whatever the adapter already holds.
                if (list.isEmpty()) {
                    return;
                }
                showRelatedDevices(list);
            }

            public void onError(BaseBean bean, JsonElement element, int total) {

            }
        }, 0));
    }

    private void showRelatedDevices(List<UsedDeviceBean> beans) {
        // Hides the whole list view, device row included.
        if (beans == null || beans.isEmpty()) {
            detailAdapter.clearData();
            detailAdapter.notifyDataSetChanged();
            detailListView.setVisibility(View.GONE);
            return;
        }
        detailListView.setVisibility(View.VISIBLE);
        detailAdapter.setData(beans);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * 联系他
     */
    private void checkTelStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("id", deviceId);

        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.BASE_URL + "ershou/ershou_user_telstatus");
        request.params(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement data, int total) {
                handleTelStatus(bean.getData());
            }

            @Override
            public void onError(BaseBean bean, JsonElement data, int total) {
                ToastUtil.showIfActive(DeviceDetailActivity.this, bean.getMsg());
            }
        }, 0));
    }

    private void handleTelStatus(JsonElement data) {
        // need_pay defaults to true when absent, so a missing flag leads to payment rather than
        // showing the number.
        boolean needPay = JsonUtil.getBooleanOrDefault(data, "need_pay", true);
        if (!needPay) {
            showCallDialog(JsonUtil.getString(data, "tel"));
            return;
        }
        String productId = JsonUtil.getString(data, "product_id");
        // Without product_id neither payment flow can start.
        if (TextUtils.isEmpty(productId)) {
            ToastUtil.showIfActive(this, "获取产品信息失败，请稍后重试！");
            return;
        }
        int payType = JsonUtil.getIntOrDefault(data, "pay_type", 0);
        // pay_type 2 opens the multiple-pay screen with the device id packed as JSON under
        // ershou_id; any other value, including the default 0 when the key is absent, goes through
        // ProductApi.getPayInfo.
        if (payType == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("ershou_id", deviceId);
            MultipleFollowPayActivity.start(this, productId, "extra", JSON.toJSONString(params));
            return;
        }
        ProductApi.getPayInfo(productId, new FollowPayCallback(this));
    }

    private void showCallDialog(final String phone) {
        // Skips the dialog once the activity is no longer alive, since a dialog cannot attach to a
        // finished window.
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        new AlertDialog2(this).buildView().setTitle("温馨提示").setMessage("联系我时，请说明是在示例平台看到的，谢谢")
                .setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.callPhone(DeviceDetailActivity.this, phone);
                        // The call log is saved only when the user chooses to dial.
                        saveCallLog();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    private void saveCallLog() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getUserId());
        params.put("id", deviceId);
        params.put("sector_id", "ershou");

        // Unlike the other requests here, this one posts a JSON body instead of form fields.
        PostRequest2 request = HttpManager.createJsonBuilder().url(ApiConfig.LOG_URL + "TelCallLog/save_call_log");
        request.jsonParams(params).build().execute(new CallbackAdapter(new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean bean, JsonElement data, int total) {
                // The result is only logged.
                Log.i("hxx", data.toString());
            }

            @Override
            public void onError(BaseBean bean, JsonElement data, int total) {
                Log.e("hxx", bean.getMsg());
            }
        }, 0));
    }

    /**
     * 打开商铺
     */
    private void openHisShop() {
        if (device == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("fid", device.getFid());
        // The shop page URL is built by RequestSigner from the H5 base and the seller's fid, then
        // opened in WebH5Activity.
        String url = RequestSigner.buildPriceMarketUrl(ApiConfig.H5_URL + "pages/h5Login?type=9", params);
        Intent intent = new Intent(this, WebH5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    /**
     * Uses the same extra key that onCreate reads.
     */
    public static Intent createIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("extra.device.id", deviceId);
        return intent;
    }

    public static void start(Context context, String deviceId) {
        context.startActivity(createIntent(context, deviceId));
    }
}
