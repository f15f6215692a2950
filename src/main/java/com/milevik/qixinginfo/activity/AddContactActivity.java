/*
 * Screen for creating or editing a contact with a name, phone, region and detailed address, which
 * it posts to the contact-save endpoint. When started with a ContactVO extra it prefills the
 * fields and keeps that contact's id, so the save sends it along; otherwise it starts from an
 * empty ContactVO. On creation it asks for location permission, and once it is granted it requests
 * location updates; the first result fills the static latitude and longitude, fills the address
 * fields if they are still empty, and then stops further updates. The region can also come from
 * the address popup or from MapAddressActivity, and saving is refused until a real location fix
 * exists.
 */
package com.milevik.qixinginfo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.site.api.model.Site;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.AddressPopupWindow;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.util.LocationRequestUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends ThemePermissionsActivity implements View.OnClickListener {
    private ImageView defaultCheckView;
    private TextView cityView;
    private EditText addressEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView saveView;
    private LinearLayout cityLayout;
    private ImageView siteView;

    /**
     * Filled by the address popup and by the location callback; saving reads the visible text
     * views rather than these fields.
     */
    private String stateName = "";
    private String cityName = "";
    private String countyName = "";
    private String streetName = "";

    /**
     * Mirrors the check icon; onClick toggles it and the save turns it into the isDefault value 1
     * or 0.
     */
    private boolean defaultChecked = false;
    /**
     * Contact being edited; initView falls back to a new ContactVO, so it is non-null by the time
     * saveContact calls getId().
     */
    private ContactVO contact;
    public static final String TAG = "AddContactActivity";
    private String city = ""; //城市
    private String extraText = "";
    /**
     * Created lazily together with locationRequest on the first startLocationUpdates call; it
     * stays null if permission never arrives, which stopLocationUpdates checks before removing
     * updates.
     */
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        // initView ends by requesting location permission, so location work starts as soon as the
        // screen is created.
        initView();

        initNavigationBar();
    }

    /**
     * Binds the views and click listeners, loads the contact passed under the "contactVo" extra,
     * and sets the default icon from its isDefault value, where any non-zero value counts as
     * checked.
     */
    private void initView() {
        defaultCheckView = findViewById(R.id.iv_set_default);
        defaultCheckView.setOnClickListener(this);

        cityView = findViewById(R.id.tv_city);
        addressEdit = findViewById(R.id.et_address);
        nameEdit = findViewById(R.id.et_name);
        phoneEdit = findViewById(R.id.et_tel);
        saveView = findViewById(R.id.tv_save_sort);
        saveView.setOnClickListener(this);
        cityLayout = findViewById(R.id.ll_choose_city);
        cityLayout.setOnClickListener(this);
        siteView = findViewById(R.id.iv_site);
        siteView.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            contact = intent.getParcelableExtra("contactVo");
        }
        if (null == contact) {
            contact = new ContactVO();
        } else {
            nameEdit.setText(contact.getName());
            phoneEdit.setText(contact.getPhone());
            cityView.setText(contact.getSureAddress());
            // A detail stored as the literal text "null" is left out so it does not appear in the
            // field.
            if (!TextUtils.isEmpty(contact.getAddressDetail()) && !"null".equals(contact.getAddressDetail())) {
                addressEdit.setText(contact.getAddressDetail());
            }
        }
        defaultChecked = contact.isDefault() != 0;
        if (defaultChecked) {
            defaultCheckView.setImageResource(R.mipmap.ic_has_choose);
        } else {
            defaultCheckView.setImageResource(R.mipmap.ic_no_choose);
        }
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // If either location permission is already granted, both are requested at once with code
        // 1; otherwise an explanation dialog is shown first, and only its positive button makes
        // the request. Cancelling leaves no location, so a later save is refused.
        if (hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions2(permissions, 1);

        } else {
            new AlertDialog2(mContext).buildView()
                    .setMessage("开启定位服务，就能获取更精准的附近周边内容")
                    .setNegativeButton("取消", view -> {

                    })
                    .setPositiveButton("确定", view -> {
                        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions2(permissions, 1);

                    }).show();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the check returns true without
     * asking the context.
     */
    public static boolean hasPermission(Context mContext, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.iv_set_default: {
                if (defaultChecked) {
                    defaultChecked = false;
                    defaultCheckView.setImageResource(R.mipmap.ic_no_choose);
                } else {
                    defaultChecked = true;
                    defaultCheckView.setImageResource(R.mipmap.ic_has_choose);
                }
            }
            break;
            case R.id.iv_site: {
                // Request code 1001 is the one onActivityResult looks for to read the picked site.
                startActivityForResult(new Intent().setClass(this, MapAddressActivity.class), 1001);
            }
            break;
            case R.id.tv_save_sort: {
                // The toggled flag becomes the isDefault request value: 1 when checked, 0
                // otherwise.
                if (defaultChecked) {
                    saveContact(1);
                } else {
                    saveContact(0);
                }

            }
            break;
            case R.id.ll_choose_city: {
                AddressPopupWindow addressPopupWindow = new AddressPopupWindow(this, false);
                // The popup is shown only while the activity is not finishing, because showing a
                // window on a closing activity can fail.
                if (!isFinishing()) {
                    addressPopupWindow.show();
                    addressPopupWindow.setOnAddressSelectedListener(new AddressPopupWindow.OnAddressSelectedListener() {
                        @Override
                        public void onAddressSelected(String provinceName, String provinceCode, String cityName, String cityCode, String county, String mAreaCode) {
                            stateName = provinceName;
                            AddContactActivity.this.cityName = cityName;
                            countyName = county;
                            // The old detail is cleared because it belonged to the previous
                            // region.
                            addressEdit.setText("");
                            // Parts are joined with single spaces and the ends trimmed; for
                            // example "P", "C" and an empty county give "P C " and then "P C".
                            cityView.setText((stateName + " " + AddContactActivity.this.cityName + " " + countyName).trim());

                        }
                    });
                }
            }
            break;
            default:
                break;
        }


    }

    /**
     * Static sentinels shared by all instances of this activity: 360.0 means no fix yet, and
     * Double.MIN_VALUE is set when a callback carries no result. saveContact refuses both, so a
     * fix from an earlier instance stays usable.
     */
    private static double latitude = 360.0;
    private static double longitude = 360.0;
    /**
     * location result observer
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                new LatLng(locationResult.getLastHWLocation().getLatitude(), locationResult.getLastHWLocation().getLongitude());
                latitude = locationResult.getLastHWLocation().getLatitude();
                longitude = locationResult.getLastHWLocation().getLongitude();
                MmkvCache.getInstance().setLocation(latitude, longitude);
                stateName = locationResult.getLastHWLocation().getState();
                cityName = locationResult.getLastHWLocation().getCity();
                countyName = locationResult.getLastHWLocation().getCounty();
                streetName = locationResult.getLastHWLocation().getStreet();
                if (null != contact) {
                    // Stored as "longitude,latitude", the same order saveContact sends.
                    contact.setCoordinate(locationResult.getLastHWLocation().getLongitude() + "," + locationResult.getLastHWLocation().getLatitude());
                }
                // The region and street are filled in only when the region view is still empty, so
                // a prefilled contact or a region picked earlier is not overwritten.
                if (TextUtils.isEmpty(cityView.getText().toString())) {
                    cityView.setText(locationResult.getLastHWLocation().getCountryName() + locationResult.getLastHWLocation().getState() + locationResult.getLastHWLocation().getCity() + locationResult.getLastHWLocation().getCounty());
                    addressEdit.setText(locationResult.getLastHWLocation().getStreet());
                }
                LogUtil.info("hxx", "suc location.String ==" + locationResult.getLastHWLocation().getCountryCode() + ","
                        + locationResult.getLastHWLocation().getCountryName() + "," + locationResult.getLastHWLocation().getState() + "," + locationResult.getLastHWLocation().getCity() + "," + locationResult.getLastHWLocation().getCounty() + ","
                        + locationResult.getLastHWLocation().getStreet() + "," + locationResult.getLastHWLocation().getFeatureName() + "," + locationResult.getLastHWLocation().getPostalCode() + "," + locationResult.getLastHWLocation().getProvider() + "," +
                        locationResult.getLastHWLocation().getLatitude() + "," + locationResult.getLastHWLocation()
                                .getLongitude());
            } else {
                // Failure marker that saveContact checks for, distinct from the 360.0 initial
                // value.
                latitude = Double.MIN_VALUE;
                longitude = Double.MIN_VALUE;
                ToastUtil.show(AddContactActivity.this, "自动定位失败，打开定位可以获得更精确的资源匹配哦");
            }
            // Removing updates here turns the request into a single fix.
            stopLocationUpdates();
        }
    };


    /**
     * Called from onPermissionsGranted; the client and request are built only once and reused if
     * permission is granted again.
     */
    private void startLocationUpdates() {
        if (null == locationClient) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequestUtil.createLocationRequest(1);
        }
        // enable the location callback info
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.info("hxx", "--定位开启成功--");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.info("hxx", "--定位开启失败--");

                    }
                });
    }

    /**
     * Validates the fields in a fixed order, showing one toast and returning at the first failure:
     * name present, phone present, phone valid, region present, location fixed. It then posts the
     * form and finishes the activity only when the server reports success.
     */
    private void saveContact(int isDefault) {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.show(this, "填写姓名");
            return;
        }


        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show(this, "填写联系人电话");
            return;
        }
        if (!CommonUtil.isValidPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtil.show(this, "请先填写正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(cityView.getText().toString())) {
            ToastUtil.show(this, "填写联系人地址");
            return;
        }
        // Blocks saving when no fix has arrived (360.0) or the last callback carried no result
        // (Double.MIN_VALUE), because the request needs a coordinate.
        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE || latitude == 360.0 || longitude == 360.0) {
            ToastUtil.show(this, "定位权限失败或定位权限未打开，请打开后重试！");
            return;
        }
        Map<String, String> params = new HashMap<>();

        // contactId is sent only for an existing contact, which separates an edit from a new
        // entry.
        if (!TextUtils.isEmpty(contact.getId())) {
            params.put("contactId", contact.getId());
        }
        // Region text and detail are sent as the user sees them, not the separate state, city and
        // county fields.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("name", nameEdit.getText().toString());
        params.put("phone", phoneEdit.getText().toString());
        params.put("address", cityView.getText().toString());
        params.put("addressDetail", addressEdit.getText().toString());
        // Uses the static fix; the failure marker and the 360.0 initial value were refused above.
        params.put("coordinate", longitude + "," + latitude);
        params.put("isDefault", String.valueOf(isDefault));
        HttpManager.createJsonBuilder()
                .url(ApiConfig.baseUrl + ApiPaths.contactSavePath)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.debug(TAG, "onError:" + e.getMessage());
                        e.printStackTrace();
                        ToastUtil.show(AddContactActivity.this, "保存失败，请检查网络后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.debug(TAG, "onResponse:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // isSuc arrives as a string and is parsed as a number: 0 shows the
                            // server's msg, 1 confirms and closes the screen, and any other value
                            // leaves the screen open without a message.
                            byte isSuc = Byte.parseByte(jsonObject.getString("isSuc"));
                            if (isSuc == 0) {
                                //保存失败
                                String errorMsg = jsonObject.getString("msg");
                                ToastUtil.show(AddContactActivity.this, errorMsg);
                            } else if (isSuc == 1) {
                                ToastUtil.show(AddContactActivity.this, "保存联系方式成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(AddContactActivity.this, "保存失败，请稍后重试");
                        }
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Only request code 1, used by requestLocationPermission, starts location updates.
        if (requestCode == 1) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        super.onPermissionsDenied(requestCode);
        // Shown for any denied request; without permission the coordinate stays unset and saving
        // is refused.
        ToastUtil.show(this, "定位权限失败或定位权限未打开，请打开后重试！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the callback so the location client no longer reports to a destroyed activity.
        stopLocationUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            Site site = data.getParcelableExtra("info");
            String formatAddress = site.getFormatAddress();
            String address = data.getStringExtra("address");
            String addressP = data.getStringExtra("addressP");
            String addressC = data.getStringExtra("addressC");
            String addressA = data.getStringExtra("addressA");
            // Strips the province, city and area names so only the street part remains; for
            // example "P省C市A区X路1号" with those three parts becomes "X路1号". replace removes every
            // occurrence, not only the first.
            if (formatAddress.contains(addressP)) {
                formatAddress = formatAddress.replace(addressP, "");
            }
            if (formatAddress.contains(addressC)) {
                formatAddress = formatAddress.replace(addressC, "");
            }
            if (formatAddress.contains(addressA)) {
                formatAddress = formatAddress.replace(addressA, "");
            }
            // The region view gets the picker's full address string and the detail field the
            // stripped remainder.
            cityView.setText(address);
            addressEdit.setText(formatAddress.trim());

        }
    }

    /**
     * Does nothing if location updates were never started; otherwise it unregisters the shared
     * callback and only logs the outcome.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback).addOnSuccessListener(new OnSuccessListener<Void>() {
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
