/*
 * Gathers a company name, an 11-digit invite phone number, an uploaded storefront photo and the
 * device location, then posts them as an application to the server's zbsjapply endpoint. onCreate
 * builds a location callback and starts updates; the first result stores the coordinates in static
 * fields and in MmkvCache, then stops the updates. The photo selector stores the uploaded url in
 * the image view's tag. The commit click checks all four inputs, using 360 to mean "no fix",
 * before submitAuth sends them. A successful reply opens the nearby station list and closes this
 * screen.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.dialog.LoadingDialog;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WelBusAuthActivity extends MPermissionsActivity implements View.OnClickListener{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView demoImage;
    private EditText nameInput;
    private EditText phoneInput;
    private ImageView picImage;
    private TextView commitButton;

    /**
     * Shared image options that show the default head image while loading, for an empty url and on
     * failure, with memory and disk caching and EXIF orientation applied.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaulthead)
            .showImageForEmptyUri(R.mipmap.defaulthead)
            .showImageOnFail(R.mipmap.defaulthead)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    private PhotoSelector photoPicker;

    //华为
    private FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    /**
     * 360 lies outside both valid ranges (latitude ±90, longitude ±180), so it marks "no fix". The
     * fields are static, so a fix from an earlier instance of this screen is still there when a
     * new one opens.
     */
    private static double longitude = 360d; //默认非定位值
    private static double latitude = 360d; //默认非定位值
    private String locationText;
    private LocationRequest locationRequest;
    private PhotoSelector.PhotoSelectListener photoSelectListener;
    private LoadingDialog loadingDialog;

    // 显示上传中的加载框
    final Runnable uploadLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(WelBusAuthActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                LogUtil.error("bm", "runnable线程： " + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
                Thread.sleep(100L);
                LogUtil.error("bm", "执行完耗时操作了~");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel_bus_auth_layout);
        LogUtil.info("dev--类名:", getClass().getSimpleName());
        // Created before startLocationUpdates because the request registers this exact object, and
        // stopLocationUpdates must remove the same instance.
        locationCallback= new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A result saves the last location's latitude and longitude and writes them to the
                // cache. It also builds locationText as "longitude,latitude", e.g. "116.4,39.9". A
                // null result resets both to 360 and asks the user to turn on location. Either way
                // updates stop after this first callback, so each start yields at most one fix.
                if (locationResult != null) {
                    LatLng testPoint = new LatLng(locationResult.getLastHWLocation().getLatitude(), locationResult.getLastHWLocation().getLongitude());
                    latitude = locationResult.getLastHWLocation().getLatitude();
                    longitude = locationResult.getLastHWLocation().getLongitude();
                    MmkvCache.getInstance().setLocation(latitude, longitude);
                    LogUtil.info("dev", "suc location() =="+ locationResult.getLastHWLocation().getLongitude()+","+locationResult.getLastHWLocation().getLatitude());
                    locationText = locationResult.getLastHWLocation().getLongitude()+","+locationResult.getLastHWLocation().getLatitude();
                    LogUtil.info("dev", "suc location.String ==" +locationResult.getLastHWLocation().getCountryCode()+","
                            +locationResult.getLastHWLocation().getCountryName()+","+locationResult.getLastHWLocation().getState()+","
                            +locationResult.getLastHWLocation().getCity()+","+locationResult.getLastHWLocation().getCounty()+","+locationResult.getLastHWLocation().getStreet()+","
                            +locationResult.getLastHWLocation().getFeatureName()+","+locationResult.getLastHWLocation().getPostalCode()+","+locationResult.getLastHWLocation()
                            .getProvider()+","+locationResult.getLastHWLocation().getLatitude()+","+locationResult.getLastHWLocation().getLongitude());
                } else{
                    latitude = 360d;
                    longitude = 360d;
                    locationText = "";
                    ToastUtil.show(WelBusAuthActivity.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
                }
                stopLocationUpdates();
            }
        };
        initView();
        startLocationUpdates();

    }
    private void startLocationUpdates() {

        // The client and request are built once and reused on later calls. Callbacks run on the
        // main looper, so onLocationResult can show toasts directly.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }
        Task<Void> voidtask = fusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                Looper.getMainLooper());
        // Both listeners only log whether the request was accepted. After a failure the
        // coordinates stay at 360, unless an earlier fix is still held, and the commit check then
        // rejects the form.
        voidtask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.info("dev", "--定位开启成功--");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.info("dev", "--定位开启失败--");

            }
        });
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("推荐回收站");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        demoImage = findViewById(R.id.iv_auth_demo);
        demoImage.setOnClickListener(this);
        // The sample photo is loaded without a placeholder; tapping it opens the same url larger
        // in an ImageDialog.
        ImageLoader.loadImageNoPlaceholder(this, "https://wx.example/upload/com/bin.jpg", demoImage);

        nameInput = findViewById(R.id.et_auth_name);
        phoneInput = findViewById(R.id.et_auth_phone);

        picImage = findViewById(R.id.iv_auth_pic);
        picImage.setOnClickListener(this);


        commitButton = findViewById(R.id.tv_commit_auth);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_auth_demo:
                new ImageDialog(this, "https://wx.example/upload/com/bin.jpg").show();
                break;
            case R.id.iv_auth_pic:
                getPhotoPicker().showPicker();
                break;
            case R.id.tv_commit_auth:
                // Checks run in order, and the first failure shows a toast and stops. The phone
                // must be exactly 11 characters, so a 10-digit entry is rejected. A null photo tag
                // counts as empty because TextUtils.isEmpty treats null as empty.
                if (TextUtils.isEmpty(nameInput.getText().toString())){
                    ToastUtil.show(this, "请填写公司名称");
                    return;
                }
                if (TextUtils.isEmpty(phoneInput.getText().toString()) || phoneInput.getText().length()!=11){
                    ToastUtil.show(this, "请填写正确的邀请手机号");
                    return;
                }
                if (TextUtils.isEmpty((String) picImage.getTag())){
                    ToastUtil.show(this, "请上传门头照片");
                    return;
                }
                // Either coordinate still at 360 means no fix has arrived yet, so nothing is sent.
                if (latitude==360d || longitude==360d){
                    ToastUtil.show(this,"自动定位失败，打开定位后重试");
                    return;
                }
                submitAuth();
                break;
        }
    }

    /**
     * Builds a single-photo selector once. Its listener shows the uploaded url in picImage and
     * stores it as the tag that the commit check and submitAuth read. clear() runs on every call,
     * not only on creation.
     */
    private PhotoSelector getPhotoPicker() {
        if (photoPicker == null) {
            photoSelectListener = new PhotoSelector.PhotoSelectListener() {
                @Override
                public void onSelected(PhotoInfo photoInfo) {
                    String pathUrl = photoInfo.getUploadedUrl();
                    ImageLoader.loadImage(WelBusAuthActivity.this, pathUrl, picImage, R.mipmap.defaulthead);
                    picImage.setTag(pathUrl);
                }
            };
            photoPicker = new PhotoSelector(this, photoSelectListener);
            photoPicker.setMaxSelectCount(1);
        }
        photoPicker.clear();
        return photoPicker;
    }

    private void submitAuth(){
        // Every value goes as a string: type is always "2", the coordinates go through
        // String.valueOf (e.g. 39.9 becomes "39.9"), and doorimg is the uploaded photo url taken
        // from the tag.
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        map.put("type", "2");
        map.put("tel", phoneInput.getText().toString());
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put("name", nameInput.getText().toString());
        map.put("doorimg", String.valueOf(picImage.getTag()));

        HttpManager.createJsonBuilder().url(ApiConfig.BASE_URL+"zbsjapply").params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogUtil.info("dev", "welBus---error---" + e);
                // Any transport failure only shows a toast; the form keeps its contents, so the
                // user can tap commit again.
                ToastUtil.show(WelBusAuthActivity.this, "提交失败，请检查网络后重试");
            }

            @Override
            public void onSuccess(String content, int i) {
                LogUtil.info("dev", "welBus---content---"+content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int isSuc = jsonObject.getInt("isSuc");
                    String msg = jsonObject.getString("msg");
                    if (isSuc==0 ){
                        ToastUtil.show(WelBusAuthActivity.this, msg);
                    } else if (isSuc==1){
                        Intent intent = new Intent(WelBusAuthActivity.this, BusMapListActivity.class);
                        intent.putExtra("title", "周边回收站");
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the callback before the activity is torn down, in case no result has arrived yet
        // and the request is still active.
        stopLocationUpdates();
        super.onDestroy();
    }

    private void stopLocationUpdates() {
        // Removing location updates
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtil.info("dev", "停止位置更新成功");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("dev", "停止位置更新失败");
                }
            });
        }
    }
}
