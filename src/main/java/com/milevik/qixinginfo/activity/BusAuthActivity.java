/*
 * Collects a business verification request: the user enters a company name, picks a storefront
 * photo that the picker uploads, and the screen takes one location fix. Pressing commit posts
 * these with the user id. onCreate installs a default TLS socket factory, wires the views and
 * starts location updates. The location callback stores the coordinates in static fields and in
 * the cache, then stops updates, and onDestroy stops them again. The photo's uploaded URL travels
 * through the image view's tag to both the commit check and the request, and coordinates of 360
 * block commit until a fix arrives.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.ui.photo.PhotoSelector;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.ImageDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BusAuthActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    private ImageView demoImage, picImage;
    private TextView closeButton, commitButton;
    private EditText nameInput;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    /**
     * 360 lies outside both valid ranges, so it marks "no fix yet", and onClick refuses to submit
     * while either value is 360. Being static, the values belong to the class and stay set across
     * instances of this screen.
     */
    private static double latitude = 360;//全球纬度变化范围90S～90N。
    private static double longitude = 360;//全球经度变化范围180W～180E
    /**
     * Longitude first, then latitude, comma separated; reset to empty after a null result.
     */
    private String locationText;
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaulthead) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.defaulthead)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.defaulthead) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_auth_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        // Installs the default TLS socket factory for HttpsURLConnection before the screen starts
        // any request.
        initSslContext();
        initView();
        initNavigationBar();
        // Requests a location fix; the callback fills latitude and longitude, which the commit
        // check reads.
        startLocationUpdates();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
    }

    @Override
    protected void onDestroy() {
        // Removes the callback before teardown so updates stop even if no result ever arrived.
        stopLocationUpdates();
        super.onDestroy();
    }

    private void startLocationUpdates() {

        // Client and request are built once and reused if this method runs again; the argument 1
        // is passed straight to the shared request helper.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }

        // Results are delivered on the main looper, so the callback can show toasts directly. The
        // success and failure listeners only report whether the request was registered, not
        // whether a fix arrived.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void avoid) {
                        //定位开启成功
                        LogUtil.info("hxx", "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        //定位开启失败
                        LogUtil.info("hxx", "--定位开启失败--");
                    }
                });
    }

    /**
     * 位置更新回调：保存经纬度，收到结果后停止位置更新
     */
    public LocationCallback locationCallback = new LocationCallback() {
        // Handles the first delivery only, because updates are removed at the end whatever the
        // outcome, giving one fix per start. A null result resets both coordinates to the 360
        // sentinel, which later blocks commit.
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                // Also written to the shared cache alongside the static fields.
                MmkvCache.getInstance().setLocation(latitude, longitude);
                LogUtil.info("hxx", "suc location() ==" + locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude());
                locationText = locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude();
                LogUtil.info("hxx", "suc location.String ==" + locationResult.getLastHWLocation().getCountryCode() + "," + locationResult.getLastHWLocation().getCountryName() + "," + locationResult.getLastHWLocation().getState() + ","
                        + locationResult.getLastHWLocation().getCity() + "," + locationResult.getLastHWLocation().getCounty() + "," + locationResult.getLastHWLocation().getStreet() + "," + locationResult.getLastHWLocation().getFeatureName() + "," +
                        locationResult.getLastHWLocation().getPostalCode() + "," + locationResult.getLastHWLocation().getProvider() + "," + locationResult.getLastHWLocation().getLatitude() + "," + locationResult.getLastHWLocation().getLongitude());
            } else {
                latitude = 360;
                longitude = 360;
                locationText = "";
                ToastUtil.show(BusAuthActivity.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }
            stopLocationUpdates();
        }
    };

    /**
     * Binds the sample image, close button, name field, photo slot and commit button, and routes
     * all their clicks to onClick. The sample image loads from a fixed URL with the launcher icon
     * as placeholder, and tapping it opens the same URL in a dialog.
     */
    private void initView() {

        demoImage = (ImageView) findViewById(R.id.iv_auth_demo);
        demoImage.setOnClickListener(this);
        ImageLoader.loadImage(this, "https://static.example/upload/com/bin.jpg", demoImage, R.mipmap.ic_launcher);

        closeButton = findViewById(R.id.tv_close);
        closeButton.setOnClickListener(this);

        nameInput = findViewById(R.id.et_auth_name);

        picImage = findViewById(R.id.iv_auth_pic);
        picImage.setOnClickListener(this);

        commitButton = findViewById(R.id.tv_commit_auth);
        commitButton.setOnClickListener(this);
    }

    /**
     * Created lazily by getPhotoPicker and reused for every later tap.
     */
    private PhotoSelector photoPicker;
    private PhotoSelector.PhotoSelectListener photoPickerCallback;

    /**
     * Builds the picker and its callback on the first call only. It calls clear() before every
     * return, the first call included, so each tap starts from the picker's cleared state.
     */
    private PhotoSelector getPhotoPicker() {
        if (photoPicker == null) {
            // 图片选择回调
            photoPickerCallback = new PhotoSelector.PhotoSelectListener() {
                @Override
                public void onSelected(PhotoInfo photoInfo) {
                    String uploadUrl = photoInfo.getUploadedUrl();
                    ImageLoader.loadImageNoPlaceholder(BusAuthActivity.this, uploadUrl, picImage);
                    // The uploaded URL is kept as the image view's tag. onClick checks it for
                    // emptiness and submitAuth sends it as doorimg, so a selection without an
                    // upload URL still blocks commit.
                    picImage.setTag(uploadUrl);
                }
            };

            photoPicker = new PhotoSelector(this, photoPickerCallback);
            // Passes a static method reference as the album configuration hook.
            photoPicker.setConfigListener(BusAuthActivity::applyPickerOptions);
        }
        photoPicker.clear();
        return photoPicker;
    }

    /**
     * 配置图片选择器参数
     */
    private static void applyPickerOptions(com.huantansheng.easyphotos.AlbumBuilder options) {
        // Allows GIF images in the album.
        options.setGif(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // Back and close both finish the screen without submitting.
            case R.id.tv_close:
                finish();
                break;
            case R.id.iv_auth_demo:
                ImageDialog imageDialog = new ImageDialog(this, "https://static.example/upload/com/bin.jpg");
                imageDialog.show();
                break;
            case R.id.iv_auth_pic:
                PhotoSelector picker = getPhotoPicker();
                picker.showPicker();
                break;
            case R.id.tv_commit_auth:
                // Checks run in order and stop at the first failure: an empty company name, then
                // no uploaded photo (a tag that was never set is null and counts as empty), then
                // no location fix. Example: with a name and a photo present but a null location
                // result, latitude stays at 360, so the third toast appears and nothing is sent.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtil.show(this, "请填写公司名称");
                    return;
                }
                if (TextUtils.isEmpty((String) picImage.getTag())) {
                    ToastUtil.show(this, "请上传门头照片");
                    return;
                }
                if (latitude == 360 || longitude == 360) {
                    ToastUtil.show(this, "自动定位失败，打开定位后重试");
                    return;
                }
                submitAuth();
                break;
        }
    }

    /**
     * Posts a JSON body to the zbsjapply endpoint. It needs a logged-in user, because the result
     * of getUser() is dereferenced directly.
     */
    private void submitAuth() {
        String userId = UserManager.getInstance().getUser().getUserId();

        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        params.put("type", "2");
        // String.valueOf(double) gives text such as "31.2304"; the 360 sentinel cannot reach this
        // point because onClick checks for it first.
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("name", nameInput.getText().toString());
        params.put("doorimg", String.valueOf(picImage.getTag()));

        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "zbsjapply")
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Network or HTTP failures only show a toast, and the form keeps its
                        // values so the user can retry.
                        ToastUtil.show(BusAuthActivity.this, "提交失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int isSuc = jsonObject.getInt("isSuc");
                            String msg = jsonObject.getString("msg");
                            // An isSuc of 0 shows the server's message, and 1 opens the nearby
                            // collectors list with the given title and closes this screen; any
                            // other value does nothing. A missing isSuc or msg key throws
                            // JSONException, which is only logged, so the user gets no feedback.
                            if (isSuc == 0) {
                                ToastUtil.show(BusAuthActivity.this, msg);
                            } else if (isSuc == 1) {
                                Intent intent = new Intent(BusAuthActivity.this, PeopleMapListActivity.class);
                                intent.putExtra("title", "周边回收人员");
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Passing null managers to init gives the platform's default key and trust managers, used with
     * a fresh SecureRandom. The resulting factory becomes the process-wide default for
     * HttpsURLConnection, and it is reinstalled on every onCreate.
     */
    public static void initSslContext() {
        try {
            // 使用系统默认的证书与主机名校验
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if updates were never started; otherwise it removes the shared callback, which
     * both the callback itself and onDestroy call.
     */
    private void stopLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtil.info("hxx", "停止位置更新成功");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.info("hxx", "停止位置更新失败");
                        }
                    });
        }
    }
}
