/*
 * Screen for publishing a short post: the user types text, picks up to three photos in a
 * three-column grid, and the page attaches a one-shot device location as a readable address.
 * initView wires the views and starts the first location request. The location callback fills the
 * shared address field, caches the coordinates and then unregisters itself. Tapping release sends
 * the user id, text, address and the adapter's photo path string as one JSON request, and closes
 * the screen only when the reply's status is true.
 */
package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChoosePhotoAdapter;
import com.milevik.qixinginfo.adapter.TakePhotoAdapter;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布圈子
 */
public class ReleaseCircleActivity extends MPermissionsActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private EditText contentEdit;
    private TextView addressText;
    private TextView addPicText;
    private TextView releaseButton;
    private RecyclerView mRvImg;
    /**
     * Backing list handed to the photo adapter; it starts with one bundled asset path, which the
     * adapter receives as its first item.
     */
    private List<String> photoPaths;
    private FullyGridLayoutManager gridLayoutManager;
    private ChoosePhotoAdapter photoAdapter;
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private String[] pickOptions = {"拍照", "从相册选择"};
    /**
     * Readable location text. It stays empty until a location result arrives, is reset to empty
     * when the result is null, and is sent as the addr parameter on submit.
     */
    private String address = "";
    private LoadingDialog loadingDialog;

    /**
     * Builds a cancelable loading dialog and shows it, then sleeps 100 ms on whatever thread runs
     * this. An interruption during the sleep is only printed.
     */
    final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(ReleaseCircleActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 华为融合定位客户端
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * 组合请求 用来配置经纬度的获取方式
     */
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_circle_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("发布快讯");
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        contentEdit = findViewById(R.id.et_content);
        addressText = findViewById(R.id.tv_address);
        addressText.setOnClickListener(this);
        addPicText = findViewById(R.id.tv_add_pic);
        photoPaths = new ArrayList<>();
        // Seeds the adapter's list with an asset path before any user photo exists.
        photoPaths.add("assets://defaultRes/ic_photo.png");
        gridLayoutManager = new FullyGridLayoutManager(ReleaseCircleActivity.this, 3);
        releaseButton = findViewById(R.id.tv_release);
        releaseButton.setOnClickListener(this);
        mRvImg = findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        photoAdapter=new ChoosePhotoAdapter(this, photoPaths);
        // Caps selection at three. The counter label reads selected/max, so two picked photos show
        // 2/3.
        photoAdapter.setMaxSelectCount(3);
        photoAdapter.setSelectListener(info -> refreshPhotoCount(info));
        mRvImg.setAdapter(photoAdapter);
        // Deleting a photo refreshes the same counter as selecting one, so both paths keep the
        // label in step with the adapter's count.
        photoAdapter.setActionListener(new TakePhotoAdapter.PhotoActionListener() {
            @Override
            public void onPhotoClick(View v, String path,int position) {

            }
            @Override
            public void onDelete(View v, String path,int position) {
                addPicText.setText(photoAdapter.getSelectedCount() + "/" + photoAdapter.getMaxSelectCount());
            }
        });
        // Locating starts as soon as the views are ready, so an address is usually filled in
        // before the user submits.
        requestLocation();
    }

    private void refreshPhotoCount(PhotoInfo info) {
        addPicText.setText(photoAdapter.getSelectedCount() + "/" + photoAdapter.getMaxSelectCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_release:
                // 提交数据
                submitPublish();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Tapping the address label asks for a fresh fix. The callback stops updates after
            // each result, so every tap yields one more single update.
            case R.id.tv_address:
                requestLocation();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the client and request only on the first call, then registers locationCallback on
     * the main looper so onLocationResult can touch views directly. Whether registration succeeded
     * or failed is only logged, never shown to the user.
     */
    private void requestLocation(){
        if (fusedLocationClient == null) {
            //初始化定位客户端
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    // 定位开启成功
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.info("hxx", "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // 开启定位失败
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.info("hxx", "--定位开启失败--");
                    }
                });
    }

    /**
     * 提交发布
     */
    private void submitPublish() {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.show(this, "");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.show(this, "");
            return;
        }
        // The poster's id comes from the user currently held by UserManager.
        String id = UserManager.getInstance().getUser().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("title", contentEdit.getText().toString());
        // If no location has arrived yet, address is still the empty string and is sent as is.
        map.put("addr", address);
        // All chosen photos travel as one string built by the adapter, not as separate parameters.
        map.put("img", photoAdapter.getPathsString());
        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + "kuaixun/publishkuaixun").params(map).build()
                .execute(new ResultCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or transport failure shows the exception message as a toast, and the
                // screen stays open so the user can try again.
                ToastUtil.show(ReleaseCircleActivity.this,e.getMessage());
            }
            @Override
            public void onResponse(Object response, int id) {
                LogUtil.info("hxx", "success  == " + response);
                try {
                    // The reply is read as a JSON string with a boolean status field. A missing
                    // field or non-JSON text throws JSONException, which is only printed, so the
                    // user sees no message in that case.
                    JSONObject jsonObject = new JSONObject((String) response);
                    boolean status = jsonObject.getBoolean("status");
                    if(status){
                        ToastUtil.show(ReleaseCircleActivity.this,"success");
                        // Only a true status closes the screen.
                        finish();
                    }else{
                        ToastUtil.show(ReleaseCircleActivity.this,"fail");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback so a late location result cannot update the views of a finished
        // screen.
        stopLocationUpdates();
    }


    /**
     * These fields are static, so the last coordinates are shared by every instance of this screen
     * and outlive it. They hold 360 until the first result replaces them.
     */
    private static double latitude = 360;
    private static double longitude = 360;
    /**
     * 经纬度地址回调方法
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            // A non-null result supplies its last location. The coordinates are stored in these
            // fields and in MmkvCache. Country, state, city, county and street are joined with no
            // separator, so parts A, B, C, D and E show as ABCDE in the label.
            if (locationResult != null) {
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                MmkvCache.getInstance().setLocation(latitude, longitude);
                address = locationResult.getLastHWLocation().getCountryName()
                        + locationResult.getLastHWLocation().getState()
                        + locationResult.getLastHWLocation().getCity()
                        + locationResult.getLastHWLocation().getCounty()
                        + locationResult.getLastHWLocation().getStreet();
                addressText.setText(address);
                // The log lists more fields than the address uses, including country code, feature
                // name, postal code and provider.
                LogUtil.info("hxx", "suc location.String ==" + locationResult.getLastHWLocation().getCountryCode()
                        + "," + locationResult.getLastHWLocation().getCountryName()
                        + "," + locationResult.getLastHWLocation().getState()
                        + "," + locationResult.getLastHWLocation().getCity()
                        + "," + locationResult.getLastHWLocation().getCounty()
                        + "," + locationResult.getLastHWLocation().getStreet()
                        + "," + locationResult.getLastHWLocation().getFeatureName()
                        + "," + locationResult.getLastHWLocation().getPostalCode()
                        + "," + locationResult.getLastHWLocation().getProvider()
                        + "," + locationResult.getLastHWLocation().getLatitude()
                        + "," + locationResult.getLastHWLocation().getLongitude());
            } else {
                // Without a result, the coordinates become Double.MIN_VALUE, the address is
                // cleared and the label prompts for a location, so a later submit sends an empty
                // addr. Either branch then stops updates, which keeps each request one-shot.
                latitude = Double.MIN_VALUE;
                longitude = Double.MIN_VALUE;
                address = "";
                addressText.setText("未选择位置，请选择您的位置");
                ToastUtil.show(ReleaseCircleActivity.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }
            //获取到之后停止这次的定位请求
            stopLocationUpdates();
        }
    };
    /**
     * 结束后需要主动调用方法将本次的定位请求销毁
     */
    private void stopLocationUpdates() {
        // Does nothing when no client was ever created. Otherwise it unregisters locationCallback
        // and only logs the outcome. It runs after every result and again in onDestroy, so removal
        // can be asked for a callback that is already removed.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtil.info("hxx", "停止位置更新成功");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.info("hxx", "停止位置更新失败");
                }
            });
        }
    }
}
