/*
 * Shows and edits the signed-in user's profile: avatar, name, region, detailed address, company
 * data, enterprise type, years of experience, and two multi-select category lists. onCreate builds
 * the views, then loadUserInfo fetches the profile along with the option lists for every picker,
 * copies the values into the shared UserVO and activity fields, and finally calls initData to fill
 * the form. Row clicks open pickers that only update activity fields and labels. saveUserInfo
 * later copies the form back into the UserVO, posts the non-empty values as a form, and closes the
 * screen on code 200. Leaving by back or the bar's back button first asks whether to exit or save.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.IdNameAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.LeftCategoryBean;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.bean.RightGroupBean;
import com.milevik.qixinginfo.beans.HideLoginBannerEvent;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.dialog.AddressPopupWindow;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.CategoryPickerDialog;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.ui.photo.PhotoSelector;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener
{
    /**
     * Shared profile object taken from UserManager. The load callback replaces it and writes
     * server values into it, and saveUserInfo overwrites it from the form before sending.
     */
    private UserVO                                    user;
    private RelativeLayout                            headLayout;
    private CircleImageView                           headImageView;
    /**
     * Image options used for avatar display: the default head image is shown while loading, for an
     * empty URI and on failure, with both memory and disk caching on.
     */
    public static DisplayImageOptions                          options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.defaulthead)
            .showImageForEmptyUri(R.mipmap.defaulthead)
            .showImageOnFail(R.mipmap.defaulthead)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();
    /**
     * Created lazily by getPhotoPicker and reused for every later avatar change.
     */
    private PhotoSelector                             photoPicker;
    private PhotoSelector.PhotoSelectListener         photoPickerCallback;
    private LoadingDialog                             loadingDialog;
    private EditText                                  userNameEdit;
    private EditText        detailAddressEdit;
    private EditText                                  companyNameEdit;
    private EditText                                  companySummaryEdit;
    /**
     * Region ids start empty and are filled by the load response or the address picker. If they
     * are still empty when saving, their keys are dropped from the request.
     */
    private String                                    userProvinceId       = "";
    private String                                    userCityId           = "";
    private String                                    userDistrictId       = "";
    private TextView                                  summaryNumText;
    private TextView                                  addressText;
    private LinearLayout                              provinceLayout;
    private TextView                                  zhuyingText;
    private LinearLayout                              zhuyingLayout;

    private TextView                                  enterpriseTypeText;
    private LinearLayout                              enterpriseTypeLayout;
    private TextView                                  yearsExpText;
    private LinearLayout                              yearsExpLayout;
    /**
     * Ids of the chosen enterprise type and years-of-experience entry. initData and the dialogs
     * look up matching names in enterpriseTypes and yearsExpList.
     */
    private String                                    enterpriseTypeId     = "";
    private String                                    yearsExpId           = "";
    private TextView                                  followAreaText;
    private LinearLayout                              followAreaLayout;
    private TextView                                  phoneText;
    /**
     * Option lists filled from company_type_list and years_exp_list in the load response. Until
     * that response arrives they are empty, so their dialogs only show a toast.
     */
    private List<IdNameBean>                          enterpriseTypes      = new ArrayList<>();
    private List<IdNameBean>                          yearsExpList         = new ArrayList<>();
    /**
     * Data for the first category picker. The left and right lists are built side by side from
     * product_list, one right group per left entry. selectedZhuying holds the current picks, which
     * the dialog shows as preselected.
     */
    private List<LeftCategoryBean>                    zhuyingLeftCategories  = new ArrayList<>();
    private List<RightGroupBean>                      zhuyingRightGroups     = new ArrayList<>();
    private List<IdNameBean>                          selectedZhuying        = new ArrayList<>();
    /**
     * Comma-joined names and ids of the picks, sent as zhuying_name and zhuying when saving.
     */
    private String                                    zhuyingName          = "";
    private String                                    zhuyingIds           = "";

    /**
     * Same structure as the zhuying fields, built from area_list and follow_area and sent as
     * area_name and follow_area.
     */
    private List<LeftCategoryBean>                    followAreaLeftCategories  = new ArrayList<>();
    private List<RightGroupBean>                      followAreaRightGroups     = new ArrayList<>();
    private List<IdNameBean>                          selectedFollowAreas        = new ArrayList<>();
    private String                                    followAreaName          = "";
    private String                                    followAreaIds           = "";
    /**
     * Bottom-sheet dialogs, built on first use and then kept, so their adapters and click handlers
     * are created only once.
     */
    private Dialog                                    enterpriseTypeDialog;
    private Dialog                                    yearsExpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before
        // loadUserInfo, because that method shows the loading dialog that initView creates.
        setContentView(R.layout.activity_user_center_layout);
        LogUtil.info("dev--\u7c7b\u540d:", getClass().getSimpleName());

        // Records an analytics event each time this screen is created.
        EventTracker.trackEvent(getApplicationContext(), "gerenzhongxin", null, 1);

        user = UserManager.getInstance().getUser();
        initView();
        initNavigationBar();
        loadUserInfo();
    }

    /**
     * Fills the form from the user object and the activity fields. It runs only after the load
     * response has been parsed, because the enterprise-type and years lookups below need the
     * option lists that the response supplies.
     */
    private void initData() {
        phoneText.setText(user.getPhone());
        companyNameEdit.setText(user.getCompony_name());
        companySummaryEdit.setText(user.getCompony_cotent());
        userNameEdit.setText(user.getReal_name());
        zhuyingText.setText(zhuyingName);
        followAreaText.setText(followAreaName);
        addressText.setText(user.getPcc_address());
        detailAddressEdit.setText(user.getAddress());

        if (!TextUtils.isEmpty(enterpriseTypeId)) {
            // Every entry is scanned without stopping early, so if several entries share the id,
            // the last match's name is shown. If none match, the label keeps its layout text.
            for (int i=0;i<enterpriseTypes.size();i++) {
                if (enterpriseTypes.get(i).getId().equals(enterpriseTypeId)) {
                    enterpriseTypeText.setText(enterpriseTypes.get(i).getName());
                }
            }
        }
        if (!TextUtils.isEmpty(yearsExpId)) {
            for (int i=0;i<yearsExpList.size();i++) {
                if (yearsExpList.get(i).getId().equals(yearsExpId)) {
                    yearsExpText.setText(yearsExpList.get(i).getName());
                }
            }
        }

        // When the URL is missing or fails to load, the avatar shows the given no-login head
        // image.
        ImageLoader.loadImage(this, user.getHeadImg(), headImageView, R.mipmap.ic_user_no_login_head02);
        // The loading dialog opened in loadUserInfo is closed here after all views are filled, and
        // also in its onError and when parsing fails.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) this.loadingDialog.dismiss();
    }

    /**
     * Binds every form view and registers this activity as the click handler for the six tappable
     * rows, all of which are handled in onClick.
     */
    private void initView()
    {
        phoneText = findViewById(R.id.tv_user_phone);
        detailAddressEdit = findViewById(R.id.et_detail_address);
        companyNameEdit = findViewById(R.id.et_user_com_name);
        companySummaryEdit = findViewById(R.id.et_user_com_summery);
        userNameEdit = findViewById(R.id.et_user_name);
        zhuyingText = findViewById(R.id.tv_user_com_zhuying);
        zhuyingLayout = findViewById(R.id.lin_user_com_zhuying);
        followAreaText = findViewById(R.id.tv_follow_area);
        followAreaLayout = findViewById(R.id.ll_follow_area);
        followAreaLayout.setOnClickListener(this);
        zhuyingLayout.setOnClickListener(this);
        headImageView = findViewById(R.id.iv_user_head);
        provinceLayout = findViewById(R.id.ll_user_province);
        provinceLayout.setOnClickListener(this);
        addressText = findViewById(R.id.tv_user_address);
        headLayout = findViewById(R.id.rl_user_head);
        summaryNumText = findViewById(R.id.tv_summery_num);
        headLayout.setOnClickListener(this);

        yearsExpLayout = findViewById(R.id.lin_years_exp);
        yearsExpText = findViewById(R.id.tv_years_exp);
        yearsExpLayout.setOnClickListener(this);
        enterpriseTypeText = findViewById(R.id.tv_enterprise_type);
        enterpriseTypeLayout = findViewById(R.id.ll_enterprise_type);
        enterpriseTypeLayout.setOnClickListener(this);

        // Updates the summary counter after each edit. For example, 37 typed characters give
        // "37/100". The counter does not limit input itself.
        companySummaryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                String info = len + "/100";
                summaryNumText.setText(info);
            }
        });

        // Created here and shown by loadUserInfo. Being cancelable, it can be dismissed with back
        // before the load finishes.
        loadingDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在拼命加载个人信息，请稍后...");
        loadingDialog.setCancelable(true);
    }

    @Override
    protected void initNavigationBar()
    {
        super.initNavigationBar();
        // Registers this activity for the navigation bar's right and back clicks. The numeric
        // arguments are passed through as given.
        this.navigationBar.setOnRightClickListener(this, 7);
        this.navigationBar.setOnBackClickListener(this, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission result to the photo library's helper, and forwards success to
        // onPermissionsGranted.
        com.huantansheng.easyphotos.utils.permission.PermissionUtil.onPermissionResult(this, permissions, grantResults, new com.huantansheng.easyphotos.utils.permission.PermissionUtil.PermissionListener()
        {
            @Override
            public void onSuccess()
            {
                onPermissionsGranted();
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onShouldShow() {

            }
        });
    }

    private void onPermissionsGranted()
    {
    }

    @Override
    public void onClick(View v)
    {
        // A focused EditText loses focus and the soft keyboard is hidden before a row is handled,
        // so the keyboard is closed whenever a picker opens.
        View view = getCurrentFocus();
        if (view instanceof EditText)
        {
            view.clearFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch (v.getId())
        {
            case R.id.rl_user_head:
                getPhotoPicker().showPicker();
                break;
            case R.id.ll_user_province:
                // A new popup is created on each tap, and it is only shown while the activity is
                // not finishing.
                AddressPopupWindow addressPopupWindow = new AddressPopupWindow(this, false);
                if (!this.isFinishing())
                {
                    addressPopupWindow.show();
                    addressPopupWindow.setOnAddressSelectedListener(new AddressPopupWindow.OnAddressSelectedListener() {
                        @Override
                        public void onAddressSelected(String province, String provinceId, String city, String cityId, String district, String districtId) {
                            String susAddress = province + " " + city + " " + district;

                            addressText.setText(susAddress);
                            userDistrictId = districtId;
                            userProvinceId = provinceId;
                            userCityId = cityId;
                            LogUtil.info("dev","userPid = " + userProvinceId + "===userCityId = " + userCityId + "===userCid = " + userDistrictId);
                        }
                    });
                }
                break;
            case R.id.lin_user_com_zhuying:
                // The picker opens only after the load response has filled the left categories.
                // Otherwise a no-data toast is shown.
                if (zhuyingLeftCategories != null && !zhuyingLeftCategories.isEmpty()) {
                    new CategoryPickerDialog(this)
                            .setLeftList(zhuyingLeftCategories)          // 左侧一级分类
                            .setRightList(zhuyingRightGroups)     // 右侧二级分类
                            .setSelectedItems(selectedZhuying)           // 如果已经有选中的，可以传进来回显
                            .setMaxCount(6)                           // 最多选 6 个
                            .setCategoryName("品种")
                            .setConfirmListener((ids, names, selected) -> {
                                // The chosen ids, names and list are handed to onZhuyingSelected.
                                // They stay on this screen until saveUserInfo posts them.
                                onZhuyingSelected(ids, names, selected);
                            })
                            .show();
                } else {
                    ToastUtil.show(this, "暂无数据");
                }
                break;
            case R.id.ll_follow_area:
                // Same flow as the first category picker, but with the area lists and a limit of
                // ten.
                if (followAreaLeftCategories != null && !followAreaLeftCategories.isEmpty()) {
                    new CategoryPickerDialog(this)
                            .setLeftList(followAreaLeftCategories)          // 左侧一级分类
                            .setRightList(followAreaRightGroups)     // 右侧二级分类
                            .setSelectedItems(selectedFollowAreas)           // 如果已经有选中的，可以传进来回显
                            .setMaxCount(10)                           // 最多选 10 个
                            .setCategoryName("地区")
                            .setConfirmListener((ids, names, selected) -> {
                                onFollowAreaSelected(ids, names, selected);
                            })
                            .show();
                } else {
                    ToastUtil.show(this, "暂无数据");
                }
                break;
            case R.id.ll_enterprise_type:
                showEnterpriseTypeDialog();
                break;
            case R.id.lin_years_exp:
                showYearsExpDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the picker's confirmed ids and names and shows the names. The selection list is then
     * replaced by the one the picker returned, so the next opening preselects these items. clear()
     * empties the previous list before that swap.
     */
    private void onZhuyingSelected(String ids, String name,List value) {
        zhuyingIds = ids;
        zhuyingName = name;
        zhuyingText.setText(name);
        selectedZhuying.clear();
        selectedZhuying = value;
    }

    /**
     * Same update as onZhuyingSelected, applied to the follow-area fields.
     */
    private void onFollowAreaSelected(String ids, String name,List value) {
        followAreaIds = ids;
        followAreaName = name;
        followAreaText.setText(name);
        selectedFollowAreas.clear();
        selectedFollowAreas = value;
    }

    @Override
    public void onRightFirst()
    {
        // The navigation bar's right action saves the profile.
        saveUserInfo();
    }

    @Override
    public void onBack()
    {
        // Asks before leaving. "退出" finishes without saving. "保存" calls saveUserInfo, which closes
        // the screen only when the server replies with code 200.
        new AlertDialog2(this).buildView().setTitle("确认关闭").setMessage("您尚未保存信息，是否退出")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfo();
            }
        }).show();
    }

    /**
     * Copies every form value into the user object first. The request map below then reads those
     * values back from the user, together with the picker fields kept on the activity.
     */
    private void saveUserInfo()
    {
        user.setReal_name(userNameEdit.getText().toString());
        user.setCompony_name(companyNameEdit.getText().toString());
        user.setCompony_cotent(companySummaryEdit.getText().toString());
        user.setUser_pid(userProvinceId);
        user.setUser_city_id(userCityId);
        user.setUser_cid(userDistrictId);
        user.setPcc_address(addressText.getText().toString());
        user.setAddress(detailAddressEdit.getText().toString());
        user.setEnterprise_type(enterpriseTypeId);
        user.setYears_exp(yearsExpId);

        Map<String,String> params = new HashMap<>();
        // The user id is read from UserManager's current user, not from the user field.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("head_img",user.getHeadImg());
        params.put("tel",user.getPhone());
        params.put("user_name",user.getReal_name());
        params.put("address",user.getAddress());
        params.put("pcc_address",user.getPcc_address());
        params.put("user_pid",user.getUser_pid());
        params.put("user_city_id",user.getUser_city_id());
        params.put("user_cid",user.getUser_cid());
        params.put("enterprise_type",user.getEnterprise_type());
        params.put("years_exp",user.getYears_exp());
        params.put("company_name",user.getCompony_name());
        params.put("company_detail",user.getCompony_cotent());
        params.put("zhuying",zhuyingIds);
        params.put("zhuying_name",zhuyingName);
        params.put("follow_area",followAreaIds);
        params.put("area_name",followAreaName);
        // Sets a cached flag only when at least one zhuying id is chosen. Nothing here ever resets
        // it to false.
        if (!TextUtils.isEmpty(zhuyingIds)) {
            MmkvCache.getInstance().put("is_user_main",true);
        }
        // Removes every entry whose value is null, empty or the text "null" in any case. For
        // example, an unchosen zhuying ("") or a missing head image is left out of the form
        // entirely.
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value =  entry.getValue();
            if(TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)){//如果值为空，将这组键值对移除
                iterator.remove();
            }
        }

        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.SAVE_USER_INFO)
                .params(params)
                .build()
                .execute(new ResultCallback<String>()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Only the error message is logged. No toast is shown and the screen stays
                        // open.
                        LogUtil.error("dev", String.valueOf(e.getMessage()));                }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int id)
                    {
                        LogUtil.info("dev", response);
                        try
                        {
                            JSONObject result = new JSONObject(response);
                            int code = result.getInt("code");

                            // Both events are posted for any response that parses and has a code,
                            // before the code is checked, so listeners receive the updated user
                            // even when the save is refused.
                            EventBus.getDefault().post(new UserHolder(user));
                            EventBus.getDefault().post(new HideLoginBannerEvent());
                            // Only code 200 closes the screen. Any other code shows the server's
                            // msg, and a missing msg throws a JSONException that is only printed.
                            if (code == 200)
                            {
                                ToastUtil.show(UserCenterActivity.this,"已保存");
                                UserCenterActivity.this.finish();
                            }
                            else
                            {
                                String msg = result.getString("msg");
                                ToastUtil.show(UserCenterActivity.this,msg);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the picker and its listener once, limited to one photo. clear() on every call resets
     * the previous selection before reuse.
     */
    private PhotoSelector getPhotoPicker()
    {
        if (photoPicker == null)
        {
            photoPickerCallback = new PhotoSelector.PhotoSelectListener()
            {
                @Override
                public void onSelected(PhotoInfo info) {
                    // Stores the uploaded URL on the user and shows it at once. The new avatar
                    // reaches the server only when the profile is saved, as head_img.
                    String headImg = info.getUploadedUrl();
                    user.setHeadImg(headImg);

                    ImageLoader.loadImageNoPlaceholder(UserCenterActivity.this, user.getHeadImg(), headImageView);
                }
            };
            photoPicker = new PhotoSelector(this, photoPickerCallback);
            photoPicker.setMaxSelectCount(1);
        }
        photoPicker.clear();
        return photoPicker;
    }

    private void loadUserInfo()
    {
        // Shown here and dismissed by initData on success, or by onError or the parse catch on
        // failure.
        if(this.loadingDialog != null) this.loadingDialog.show();

        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Sends the user id as JSON. The reply carries both the profile values and every picker's
        // option list.
        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.GET_USER_INFO)
                .params(params)
                .build()
                .execute(new ResultCallback<String>()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        parseResponse(response, id);
                    }

                    public void parseResponse(String response, int requestId)
                    {
                        LogUtil.info("dev", "getUserInfo response:" + response);
                        // Re-reads the user from UserManager so the parsed values are written onto
                        // its current user object, which is stored back before initData.
                        user = UserManager.getInstance().getUser();
                        try
                        {
                            JSONObject result = new JSONObject(response);
                            // If "data" is absent this is null, and the next call throws into the
                            // catch below, which closes the dialog and shows a failure toast.
                            JSONObject data = result.optJSONObject("data");

                            String headImg = data.optString("head_img");
                            // optString turns a JSON null into the text "null", so each field is
                            // applied only when it is non-empty and not "null". Otherwise the
                            // value already in the user object is kept.
                            if (!TextUtils.isEmpty(headImg) && !headImg.equals("null")) user.setHeadImg(headImg);
                            String userName = data.optString("user_name");
                            if (!TextUtils.isEmpty(userName) && !userName.equals("null")) user.setReal_name(userName);
                            String pccAddress = data.optString("pcc_address");
                            if (!TextUtils.isEmpty(pccAddress) && !pccAddress.equals("null")) user.setPcc_address(pccAddress);
                            String userPid = data.optString("user_pid");
                            if (!TextUtils.isEmpty(userPid) && !userPid.equals("null"))
                            {
                                user.setUser_pid(userPid);
                                userProvinceId = userPid;
                            }
                            // This local shadows the field of the same name, so the field is set
                            // through UserCenterActivity.this below.
                            String userCityId = data.optString("user_city_id");
                            if (!TextUtils.isEmpty(userCityId) && !userCityId.equals("null"))
                            {
                                user.setUser_city_id(userCityId);
                                UserCenterActivity.this.userCityId = userCityId;
                            }
                            String userCid = data.optString("user_cid");
                            if (!TextUtils.isEmpty(userCid) && !userCid.equals("null"))
                            {
                                user.setUser_cid(userCid);
                                userDistrictId = userCid;
                            }
                            String address = data.optString("address");
                            if (!TextUtils.isEmpty(address) && !address.equals("null")) user.setAddress(address);
                            String enterprise_type = data.optString("enterprise_type");
                            if (!TextUtils.isEmpty(enterprise_type) && !enterprise_type.equals("null")) {
                                user.setEnterprise_type(enterprise_type);
                                enterpriseTypeId = enterprise_type;
                            }
                            // Each entry becomes an IdNameBean that the enterprise-type dialog and
                            // initData use. getString throws if an id or name is missing, which
                            // aborts the whole load into the catch.
                            JSONArray typeList = data.optJSONArray("company_type_list");
                            for (int k = 0; k < typeList.length(); k++)
                            {
                                JSONObject typeObj = typeList.getJSONObject(k);
                                IdNameBean typeInfo = new IdNameBean();
                                String id = typeObj.getString("id");
                                String name = typeObj.getString("name");
                                typeInfo.setId(id);
                                typeInfo.setName(name);
                                enterpriseTypes.add(typeInfo);
                            }
                            String years_exp = data.optString("years_exp");
                            if (!TextUtils.isEmpty(years_exp) && !years_exp.equals("null")) {
                                user.setYears_exp(years_exp);
                                yearsExpId = years_exp;
                            }

                            JSONArray yearsList = data.optJSONArray("years_exp_list");
                            for (int k = 0; k < yearsList.length(); k++)
                            {
                                JSONObject yearsObj = yearsList.getJSONObject(k);
                                IdNameBean typeInfo = new IdNameBean();
                                String id = yearsObj.getString("id");
                                String name = yearsObj.getString("name");
                                typeInfo.setId(id);
                                typeInfo.setName(name);
                                yearsExpList.add(typeInfo);
                            }

                            String company_name = data.optString("company_name");
                            if (!TextUtils.isEmpty(company_name) && !company_name.equals("null")) user.setCompony_name(company_name);

                            String company_detail = data.optString("company_detail");
                            if (!TextUtils.isEmpty(company_detail) && !company_detail.equals("null")) user.setCompony_cotent(company_detail);

                            JSONArray professionArray = data.optJSONArray("zhuying");
                            // Cleared before refilling so a second load does not keep stale picks.
                            // A missing array leaves the selection empty.
                            selectedZhuying.clear();
                            if (professionArray != null) {
                                for (int k = 0; k < professionArray.length(); k++) {
                                    JSONObject obj = professionArray.getJSONObject(k);
                                    String id = obj.getString("id");
                                    String name = obj.getString("name");
                                    selectedZhuying.add(new IdNameBean(id,name));
                                }
                            }
                            // For example, picks (3,"a") and (7,"b") give ids "3,7" and names
                            // "a,b". No picks give two empty strings.
                            zhuyingIds = joinIds(selectedZhuying);
                            zhuyingName = joinNames(selectedZhuying);

                            JSONArray productList = data.optJSONArray("product_list");
                            // Both lists are cleared together and then refilled in step, so index
                            // k on the left always matches the group at index k on the right.
                            zhuyingLeftCategories.clear();
                            zhuyingRightGroups.clear();
                            for (int k = 0; k < productList.length(); k++) {
                                JSONObject productObj = productList.getJSONObject(k);
                                String id = productObj.getString("id");
                                String name = productObj.getString("name");

                                JSONArray childArray = productObj.optJSONArray("child");

                                // The left entry gets the name, its index k and the id parsed as
                                // an int. A non-numeric id throws NumberFormatException, caught by
                                // the catch below.
                                zhuyingLeftCategories.add(new LeftCategoryBean(name,k, Integer.parseInt(id)));
                                // 2.处理右侧分组（二级）
                                List<String> subItems = new ArrayList<>();
                                List<String> subIdList = new ArrayList<>();
                                // Children with an empty or "null" name are skipped, with their
                                // ids, so subItems and subIdList stay index-aligned. For example,
                                // children (5,"X") and (6,"") give ["X"] and ["5"].
                                if (childArray != null && childArray.length() > 0) {
                                    for (int i = 0; i < childArray.length(); i++) {
                                        JSONObject childObj = childArray.getJSONObject(i);
                                        String childId = childObj.getString("id");
                                        String childName = childObj.getString("name");
                                        if (childName != null && !childName.equals("null") && !childName.isEmpty()) {
                                            subItems.add(childName);
                                            subIdList.add(childId);
                                        }
                                    }
                                }
                                zhuyingRightGroups.add(new RightGroupBean(name, subItems, subIdList,Integer.parseInt(id)));
                            }

                            JSONArray followAreaArray = data.optJSONArray("follow_area");
                            selectedFollowAreas.clear();
                            if (followAreaArray != null) {
                                for (int k = 0; k < followAreaArray.length(); k++) {
                                    JSONObject obj = followAreaArray.getJSONObject(k);
                                    String id = obj.getString("id");
                                    String name = obj.getString("name");
                                    selectedFollowAreas.add(new IdNameBean(id,name));
                                }
                            }
                            followAreaIds = joinIds(selectedFollowAreas);
                            followAreaName = joinNames(selectedFollowAreas);

                            // Built the same way as product_list, except area entries and their
                            // children carry their label under "area" instead of "name".
                            JSONArray areaList = data.optJSONArray("area_list");
                            followAreaLeftCategories.clear();
                            followAreaRightGroups.clear();
                            for (int k = 0; k < areaList.length(); k++) {
                                JSONObject cityObj = areaList.getJSONObject(k);
                                String id = cityObj.getString("id");
                                String name = cityObj.getString("area");

                                JSONArray childArray = cityObj.optJSONArray("child");

                                followAreaLeftCategories.add(new LeftCategoryBean(name,k, Integer.parseInt(id)));
                                // 2.处理右侧分组（二级）
                                List<String> subItems = new ArrayList<>();
                                List<String> subIdList = new ArrayList<>();
                                if (childArray != null && childArray.length() > 0) {
                                    for (int i = 0; i < childArray.length(); i++) {
                                        JSONObject childObj = childArray.getJSONObject(i);
                                        String childId = childObj.getString("id");
                                        String childName = childObj.getString("area");
                                        if (childName != null && !childName.equals("null") && !childName.isEmpty()) {
                                            subItems.add(childName);
                                            subIdList.add(childId);
                                        }
                                    }
                                }
                                followAreaRightGroups.add(new RightGroupBean(name, subItems, subIdList, Integer.parseInt(id)));
                            }

                            // The updated user is stored in UserManager before the form is filled,
                            // so other readers see the server values even if the user leaves
                            // without saving.
                            UserManager.getInstance().setUser(user);
                            initData();
                        }
                        catch (Exception e)
                        {
                            // Any failure while parsing ends here. Lists filled before the failure
                            // keep their partial contents, the dialog is closed and a failure
                            // toast is shown.
                            e.printStackTrace();
                            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                            ToastUtil.show(UserCenterActivity.this, "个人信息加载失败");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Same exit-or-save prompt as onBack, so the system back key also asks before leaving.
        new AlertDialog2(this).buildView().setTitle("确认关闭").setMessage("您尚未保存信息，是否退出")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfo();
            }
        }).show();
    }

    public void showEnterpriseTypeDialog() {

        // The list is only filled by the load response. Until it arrives, or if it fails, a
        // no-data toast is shown instead of an empty sheet.
        if (enterpriseTypes == null || enterpriseTypes.isEmpty()) {
            ToastUtil.show(this, "暂无数据");
            return;
        }

        if (enterpriseTypeDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_select_siyuan, null);

            enterpriseTypeDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            enterpriseTypeDialog.setContentView(view);
            enterpriseTypeDialog.setCanceledOnTouchOutside(true);
            Window window = enterpriseTypeDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }

            LinearLayout linearLayout = view.findViewById(R.id.linear);
            // Stretches the sheet's content to the full screen width.
            linearLayout.setLayoutParams(
                    CommonUtil.setViewWidthPercent(this, linearLayout, 100, 0));

            GridView gridView = view.findViewById(R.id.gridView);
            TextView txtTitle = view.findViewById(R.id.tv_title);
            TextView txtCancel = view.findViewById(R.id.btn_cancel);

            txtTitle.setText("企业类型");

            // ✅ 使用带选中功能的Adapter
            IdNameAdapter adapter = new IdNameAdapter(enterpriseTypes);
            gridView.setAdapter(adapter);

            // ✅ 初始化选中状态
            if (!TextUtils.isEmpty(enterpriseTypeId)) {
                adapter.selectById(enterpriseTypeId);
            }

            gridView.setOnItemClickListener((parent, view1, position, id) -> {
                adapter.setSelectedPosition(position);

                IdNameBean siyuanBean = enterpriseTypes.get(position);
                // Only the activity field and label change here. The id reaches the server through
                // saveUserInfo as enterprise_type.
                enterpriseTypeId = siyuanBean.getId();
                enterpriseTypeText.setText(siyuanBean.getName());

                enterpriseTypeDialog.dismiss();
            });

            txtCancel.setOnClickListener(view12 -> enterpriseTypeDialog.dismiss());
        }

        enterpriseTypeDialog.show();
    }

    /**
     * Same cached bottom-sheet flow as showEnterpriseTypeDialog, over the years list, shown in two
     * columns and saved as years_exp.
     */
    public void showYearsExpDialog() {

        if (yearsExpList == null || yearsExpList.isEmpty()) {
            ToastUtil.show(this, "暂无数据");
            return;
        }

        if (yearsExpDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_select_siyuan, null);

            yearsExpDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            yearsExpDialog.setContentView(view);
            yearsExpDialog.setCanceledOnTouchOutside(true);
            Window window = yearsExpDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }

            LinearLayout linearLayout = view.findViewById(R.id.linear);
            linearLayout.setLayoutParams(
                    CommonUtil.setViewWidthPercent(this, linearLayout, 100, 0));

            GridView gridView = view.findViewById(R.id.gridView);
            TextView txtTitle = view.findViewById(R.id.tv_title);
            TextView txtCancel = view.findViewById(R.id.btn_cancel);

            txtTitle.setText("从业年限");

            // ✅ 使用带选中功能的Adapter
            IdNameAdapter adapter = new IdNameAdapter(yearsExpList);
            gridView.setNumColumns(2);
            gridView.setAdapter(adapter);

            // ✅ 初始化选中状态
            if (!TextUtils.isEmpty(yearsExpId)) {
                adapter.selectById(yearsExpId);
            }

            gridView.setOnItemClickListener((parent, view1, position, id) -> {
                adapter.setSelectedPosition(position);

                IdNameBean siyuanBean = yearsExpList.get(position);
                yearsExpId = siyuanBean.getId();
                yearsExpText.setText(siyuanBean.getName());

                yearsExpDialog.dismiss();
            });

            txtCancel.setOnClickListener(view12 -> yearsExpDialog.dismiss());
        }

        yearsExpDialog.show();
    }

    /**
     * Joins the ids in list order with commas. An empty list gives "".
     */
    public String joinIds(List<IdNameBean> list) {
        List<String> ids = new ArrayList<>();
        for (IdNameBean bean : list) ids.add(bean.getId());
        return TextUtils.join(",", ids);
    }

    /**
     * Joins the names in the same order as joinIds, so the two strings stay position-aligned.
     */
    public String joinNames(List<IdNameBean> list) {
        List<String> names = new ArrayList<>();
        for (IdNameBean bean : list) names.add(bean.getName());
        return TextUtils.join(",", names);
    }

}
