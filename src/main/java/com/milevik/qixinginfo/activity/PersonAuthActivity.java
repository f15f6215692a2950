/*
 * Collects a trader's company name, a storefront photo and a one-shot device position, then posts
 * them to the server as an application. onCreate builds the views and starts fused location
 * updates. The first location callback stores the position in the static latitude/longitude fields
 * and in MmkvCache, then stops updates. Tapping the photo opens a PhotoSelector whose listener
 * keeps the uploaded URL as the image view's tag, and the commit handler later reads that tag.
 * Commit reaches submitAuth only when the name is non-empty, the tag holds a URL and both
 * coordinates differ from the 360 sentinel; a successful reply opens the nearby-station map list.
 */
package com.milevik.qixinginfo.activity;

import android.annotation.SuppressLint;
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

public class PersonAuthActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    /**
     * Shared display options: the default head drawable is shown while loading, for an empty URI
     * and on failure, with memory and disk caching and EXIF orientation honoured.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaulthead)
            .showImageForEmptyUri(R.mipmap.defaulthead)
            .showImageOnFail(R.mipmap.defaulthead)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    private ImageView demoImage;
    private EditText nameInput;
    /**
     * Its tag holds the uploaded photo URL; while the tag is empty, submission is blocked.
     */
    private ImageView picImage; //门头照片
    private TextView commitButton;
    private TextView welcomeLink,closeText;

    private PhotoSelector photoPicker;
    private PhotoSelector.PhotoSelectListener selectListener;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;

    /**
     * Set to "longitude,latitude", in that order, from the last fix, and cleared to empty on a
     * null result.
     */
    private String locationText;
    /**
     * 360 lies outside the valid latitude (±90) and longitude (±180) ranges, so it works as a "no
     * fix" marker checked before submit. Because the field is static, a fix stored by an earlier
     * instance of this activity carries over to later ones.
     */
    private static double latitude = 360; //默认定位失败的坐标
    private static double longitude = 360;

    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_auth_layout);
        LogUtil.info("hxx--类名:",this.getClass().getSimpleName());
        initView();
        initNavigationBar();
        // Location starts last in onCreate; the first result, whether a fix or null, stops the
        // updates again.
        startLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Runs even if the first result already stopped updates; stopLocationUpdates only checks
        // that the client exists.
        stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("贸易商入驻", true);
    }

    /**
     * Lint's missing-permission check is suppressed; this method neither checks nor requests
     * location permission itself.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Client and request are built once and reused on later calls; the argument 1 is
        // interpreted inside LocationRequestUtil.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }
        // Results arrive on the main looper, so the callback can show toasts directly. This task
        // only reports whether the request was registered, not whether a fix was obtained.
        Task<Void> locationTask = fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        locationTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.info("hxx","--定位开启成功--");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.info("hxx","--定位开启失败--");
            }
        });
    }


    private void initView() {
        demoImage = findViewById(R.id.iv_auth_demo);
        demoImage.setOnClickListener(this);

        welcomeLink = findViewById(R.id.tv_to_wel);
        welcomeLink.setOnClickListener(this);
        // Loads the fixed sample picture used as the example; the demo-image click opens the same
        // URL in ImageDialog.
        ImageLoader.loadImageNoPlaceholder(this, "https://wx.recycler.example/upload/com/bin.jpg", demoImage);

        closeText = findViewById(R.id.tv_close);
        closeText.setOnClickListener(this);

        nameInput = findViewById(R.id.et_auth_name);

        picImage = findViewById(R.id.iv_auth_pic);
        picImage.setOnClickListener(this);

        commitButton = findViewById(R.id.tv_commit_auth);
        commitButton.setOnClickListener(this);
    }

    /**
     * Builds one PhotoSelector lazily and calls clear() on it every time before returning it. Its
     * listener shows the uploaded URL in picImage and stores it as the tag that the commit check
     * and submitAuth read, so a new pick overwrites the previous URL.
     */
    private PhotoSelector getPhotoPicker() {
        if (photoPicker == null) {
            selectListener = new PhotoSelector.PhotoSelectListener (){

                @Override
                public void onSelected(PhotoInfo item) {
                    String url = item.getUploadedUrl();
                    ImageLoader.loadImageNoPlaceholder(PersonAuthActivity.this, url, picImage);
                    picImage.setTag(url);
                }
            };
            photoPicker = new PhotoSelector(this, selectListener);
            // Inside this lambda, "options" is the config listener argument, not the static field of the
            // same name.
            photoPicker.setConfigListener(options -> {
                // Enables GIF files in the picker configuration.
                options.setGif(true);
            });
        }
        photoPicker.clear();
        return photoPicker;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_auth_demo:
                ImageDialog dia = new ImageDialog(this,"https://wx.recycler.example/upload/com/bin.jpg");
                dia.show();
                break;
            // Finishes this screen after opening WelBusAuthActivity, so going back from there does
            // not return here.
            case R.id.tv_to_wel:
                Intent intent = new Intent(this,WelBusAuthActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.iv_auth_pic:
                PhotoSelector picker = getPhotoPicker();
                picker.showPicker();
                break;
            case R.id.tv_commit_auth:
                // Checks run in the order name, photo, location, and the first failure shows its
                // toast and stops. For example, with a name and a photo but latitude still 360,
                // only the location toast appears and nothing is sent.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtil.show(this,"请填写公司名称");
                    return;
                }
                // The cast expects a String or null; the picker listener stores the String from
                // getUploadedUrl.
                if (TextUtils.isEmpty((String) picImage.getTag())) {
                    ToastUtil.show(this,"请上传门头照片");
                    return;
                }
                if (latitude == 360 || longitude == 360) {
                    ToastUtil.show(this,"自动定位失败，打开定位后重试");
                    return;
                }
                submitAuth();
                break;
        }
    }

    /**
     * Sends userId, type fixed to "1", both coordinates as decimal strings, the name and the photo
     * URL from the tag to the zbsjapply endpoint. The JSON reply carries isSuc and msg: 0 shows
     * msg as a toast, 1 opens BusMapListActivity titled for nearby recycling stations without
     * finishing this screen, and any other value does nothing. getUser() is dereferenced directly,
     * so a current user must exist.
     */
    private void submitAuth() {
        String uid = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        params.put("type", "1");
        params.put("latitude",String.valueOf(latitude));
        params.put("longitude",String.valueOf(longitude));
        params.put("name", nameInput.getText().toString());
        params.put("doorimg", String.valueOf(picImage.getTag()));
        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "zbsjapply")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Expects the callback to deliver the raw response body as a String.
                        onResult((String) response, id);
                    }

                    public void onResult(String result, int id) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            int suc = obj.getInt("isSuc");
                            String msg = obj.getString("msg");
                            if (suc == 0) {
                                ToastUtil.show(PersonAuthActivity.this,msg);
                            } else if (suc == 1) {
                                Intent intent = new Intent(PersonAuthActivity.this, BusMapListActivity.class);
                                intent.putExtra("title", "周边回收站");
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {}
                });
    }

    /**
     * Creates and shows a cancelable loading dialog with an uploading message, logs the running
     * thread, then sleeps 100 ms.
     */
    final Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(PersonAuthActivity.this, R.style.LoadingProgress,"正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                LogUtil.error("bm", "runnable线程： " + Thread.currentThread().getId() + " name:"
                        + Thread.currentThread().getName());
                // 模拟耗时操作
                Thread.sleep(100);
                LogUtil.error("bm", "执行完耗时操作了~");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the last HWLocation of the result, writes it to the static coordinates and to
     * MmkvCache, and then removes this callback in every case. A null result resets both
     * coordinates to the 360 sentinel, which later blocks submission.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                LatLng startPoint = new LatLng(
                        locationResult.getLastHWLocation().getLatitude(),
                        locationResult.getLastHWLocation().getLongitude());
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                MmkvCache.getInstance().setLocation(latitude,longitude);
                LogUtil.info("hxx","suc location() =="+locationResult.getLastHWLocation().getLongitude()+","+locationResult.getLastHWLocation().getLatitude());
                locationText = locationResult.getLastHWLocation().getLongitude()+","+locationResult.getLastHWLocation().getLatitude();
                LogUtil.info("hxx","suc location.String =="+
                        locationResult.getLastHWLocation().getCountryCode()+","+
                        locationResult.getLastHWLocation().getCountryName()+","+
                        locationResult.getLastHWLocation().getState()+","+
                        locationResult.getLastHWLocation().getCity()+","+
                        locationResult.getLastHWLocation().getCounty()+","+
                        locationResult.getLastHWLocation().getStreet()+","+
                        locationResult.getLastHWLocation().getFeatureName()+","+
                        locationResult.getLastHWLocation().getPostalCode()+","+
                        locationResult.getLastHWLocation().getProvider()+","+
                        locationResult.getLastHWLocation().getLatitude()+","+
                        locationResult.getLastHWLocation().getLongitude()
                );
            } else {
                latitude = 360;
                longitude = 360;
                locationText = "";
                ToastUtil.show(PersonAuthActivity.this,"自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }
            // Runs on both branches, so a failed first result also ends tracking. A new attempt
            // needs startLocationUpdates again, and in this class only onCreate calls it.
            stopLocationUpdates();
        }
    };

    /**
     * Does nothing until startLocationUpdates has created the client; success or failure of the
     * removal is only logged.
     */
    private void stopLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtil.info("hxx","停止位置更新成功");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtil.info("hxx","停止位置更新失败");
                        }
                    });
        }
    }
}
