/*
 * Collects a listing for a used device (description, category and subcategory, count, price,
 * pictures and contact) and posts it to the server. Form state comes back from the saved-instance
 * Bundle or from Intent extras; both use the keys that onSaveInstanceState and
 * fillIntentFromDevice write. On start it asks the server about the last publish time. If
 * is_release is 1, it hides the free button, shows a countdown with a paid button and keeps the
 * fpt token. The shared isPaidRelease flag, set by whichever button was pressed, picks the
 * endpoint in submitRelease and decides whether the submit callback requests payment info or shows
 * the success popup.
 */
package com.milevik.qixinginfo.device.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ContactListActivity;
import com.milevik.qixinginfo.activity.ThemePermissionsFragmentActivity;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.DeviceKindBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.bean.PhotoInfo;
import com.milevik.qixinginfo.bean.UsedDeviceBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.device.UsedDeviceHelper;
import com.milevik.qixinginfo.device.kind.KindPickerDialog;
import com.milevik.qixinginfo.dialog.YesNoPopup;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.network.callback.ActivityFollowPayCallback;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.util.CommonUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.StringUtils;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the contact rows, the category row and the free publish button,
 * and as the category picker's listener. The paid button gets its own listener in
 * checkLastPublishTime.
 */
public class DevicePublishActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener, KindPickerDialog.OnKindSelectedListener {
    protected EditText etInfoContent;
    protected TextView tvContentLength;
    protected LinearLayout llToSelectType;
    protected TextView tvDevKindTip;
    protected TextView tvDevKind;
    protected TextView tvCountTitle;
    protected EditText etDevCount;
    protected LinearLayout llDevPrice;
    protected EditText etPrice;
    protected LinearLayout llDeviceImages;
    protected RecyclerView rvPictures;
    protected TextView tvToSelectAddress;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvAddress;
    protected LinearLayout llContactName;
    protected LinearLayout llContactPhone;
    protected LinearLayout llContactAddress;
    protected TextView btnPublish;
    protected TextView btnPublishPrice;
    protected LinearLayout llPublish;

    /**
     * Created once in initView, which also starts loading its categories, so the picker has data
     * before the first tap.
     */
    private KindPickerDialog kindDialog;
    private SelectDeviceImageAdapter imageAdapter;
    /**
     * subKind, kindId and kindName are only changed together through setKind. validateInput needs
     * both kindId and subKind to be set.
     */
    private IdNameBean subKind;
    private String kindId;
    private String kindName;
    /**
     * A null contact is what makes showContact fetch the user's default contact.
     */
    private ContactVO contactVo;
    /**
     * When non-empty, submitRelease sends it as msgid with is_new set to 2, so the request refers
     * to an existing listing.
     */
    private String deviceId;

    /**
     * Filled from the fpt field when the server reports is_release 1, then passed to getPayInfo
     * after a paid submission succeeds. It stays empty otherwise.
     */
    private String publishToken = "";
    private TextView tvHours;
    private TextView tvMinutes;
    private TextView tvSeconds;
    private CountDownTimer countDownTimer;
    /**
     * Holds the whole seconds left at the latest countdown tick.
     */
    private long remainingSeconds = 0;
    /**
     * Used only to build the length counter text, for example 37 typed characters show "37/100".
     */
    protected int maxContentLength = 100;
    // 用于判断是否是付费发布
    private boolean isPaidRelease = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found and initView must run before anything is restored, because the
        // setters write into those views and into imageAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_publish);
        initNavigationBar();

        findViews();
        initView();

        // A saved Bundle takes precedence over the launch Intent, so edits made before the
        // activity was recreated win over the original extras.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
            restoreFromIntent(getIntent());
        }
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-empty values are written. On restore a missing key reads as null, and the
        // setters then apply their defaults.
        String content = getContent();
        String kindId = this.kindId;
        IdNameBean subKind = getSubKind();
        String count = getCountText();
        String price = getPrice();
        List<PhotoInfo> images = getImages();
        ContactVO contactVo = getContact();

        if (!TextUtils.isEmpty(content)) {
            outState.putString("extra.content.info", content);
        }
        if (!TextUtils.isEmpty(kindId)) {
            outState.putString("extra.device.kind", kindId);
        }
        if (!TextUtils.isEmpty(kindName)) {
            outState.putString("extra.device.kind_name", kindName);
        }
        if (subKind != null) {
            outState.putParcelable("extra.device.sub_kind", subKind);
        }
        if (!TextUtils.isEmpty(count)) {
            outState.putString("extra.device.count", count);
        }
        if (!TextUtils.isEmpty(price)) {
            outState.putString("extra.device.price", price);
        }
        // A Bundle cannot hold a List of Parcelables directly here, so the selected photos are
        // copied into a PhotoInfo array first.
        if (images != null && !images.isEmpty()) {
            PhotoInfo[] array = new PhotoInfo[images.size()];
            images.toArray(array);
            outState.putParcelableArray("extra.device.images", array);
        }
        if (contactVo != null) {
            outState.putParcelable("extra.contact", contactVo);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            outState.putString("extra.content.device_id", deviceId);
        }
    }

    /**
     * Must run before initView, which attaches listeners to these views.
     */
    protected void findViews() {
        etInfoContent = (EditText) findViewById(R.id.etInfoContent);
        tvContentLength = (TextView) findViewById(R.id.tvContentLength);
        llToSelectType = (LinearLayout) findViewById(R.id.llToSelectType);
        tvDevKindTip = (TextView) findViewById(R.id.tvDevKindTip);
        tvDevKind = (TextView) findViewById(R.id.tvDevKind);
        tvCountTitle = (TextView) findViewById(R.id.tvCountTitle);
        etDevCount = (EditText) findViewById(R.id.etDevCount);
        llDevPrice = (LinearLayout) findViewById(R.id.llDevPrice);
        etPrice = (EditText) findViewById(R.id.etPrice);
        llDeviceImages = (LinearLayout) findViewById(R.id.llDeviceImages);
        rvPictures = (RecyclerView) findViewById(R.id.rvPictures);
        tvToSelectAddress = (TextView) findViewById(R.id.tvToSelectAddress);

        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        llContactName = (LinearLayout) findViewById(R.id.llContactName);
        llContactPhone = (LinearLayout) findViewById(R.id.llContactPhone);
        llContactAddress = (LinearLayout) findViewById(R.id.llContactAddress);
        btnPublish = (TextView) findViewById(R.id.btnPublish);
        tvHours = (TextView) findViewById(R.id.tv_hours);
        tvMinutes = (TextView) findViewById(R.id.tv_minutes);
        tvSeconds = (TextView) findViewById(R.id.tv_seconds);
        llPublish = (LinearLayout) findViewById(R.id.ll_publish);
        btnPublishPrice = (TextView) findViewById(R.id.btnPublishPrice);
    }

    protected void initView() {
        etInfoContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the "typed/max" counter after every edit, including the setText calls
                // made during restore.
                updateContentLength(s);
            }
        });

        tvToSelectAddress.setOnClickListener(this);
        llToSelectType.setOnClickListener(this);
        llContactName.setOnClickListener(this);
        llContactPhone.setOnClickListener(this);
        llContactAddress.setOnClickListener(this);
        btnPublish.setOnClickListener(this);

        // Pictures are laid out four per row with 15dp spacing, and at most eight can be selected.
        rvPictures.setLayoutManager(new GridLayoutManager(this, 4));
        rvPictures.addItemDecoration(new SpaceItemDecoration(
                4, BannerUtils.dp2px(15), BannerUtils.dp2px(15)));
        imageAdapter = new SelectDeviceImageAdapter(this);
        imageAdapter.setMaxSelectCount(8);
        rvPictures.setAdapter(imageAdapter);

        kindDialog = new KindPickerDialog(this);
        kindDialog.setListener(this);
        kindDialog.loadKinds();
        // Runs on every creation, so the free or paid button state always comes from the server
        // rather than from saved state.
        checkLastPublishTime();
    }

    /**
     * Every setter runs even when an extra is absent. setCount falls back to "1", setPrice to "",
     * and setContact(null) starts a default-contact request. A null Intent leaves the layout as
     * inflated.
     */
    protected void restoreFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String content = intent.getStringExtra("extra.content.info");
        String kind = intent.getStringExtra("extra.device.kind");
        String kindName = intent.getStringExtra("extra.device.kind_name");
        IdNameBean subKind = intent.getParcelableExtra("extra.device.sub_kind");
        String count = intent.getStringExtra("extra.device.count");
        String price = intent.getStringExtra("extra.device.price");
        PhotoInfo[] images = (PhotoInfo[]) intent.getParcelableArrayExtra("extra.device.images");
        String[] pictures = intent.getStringArrayExtra("extra.device.image.urls");
        ContactVO contactVo = intent.getParcelableExtra("extra.contact");
        String deviceId = intent.getStringExtra("extra.content.device_id");

        setContent(content);
        setKind(kind, kindName, subKind);
        setCount(count);
        setPrice(price);
        setImages(images);
        setImageUrls(pictures);
        setContact(contactVo);
        this.deviceId = deviceId;
    }

    protected void restoreFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String content = bundle.getString("extra.content.info");
        String kind = bundle.getString("extra.device.kind");
        String kindName = bundle.getString("extra.device.kind_name");
        IdNameBean subKind = bundle.getParcelable("extra.device.sub_kind");
        String count = bundle.getString("extra.device.count");
        String price = bundle.getString("extra.device.price");
        Parcelable[] parcels = bundle.getParcelableArray("extra.device.images");
        // getParcelableArray returns Parcelable[], which cannot be cast to PhotoInfo[].
        // Arrays.copyOf with PhotoInfo[].class builds a correctly typed array, and each element
        // must be a PhotoInfo or the copy throws ArrayStoreException.
        PhotoInfo[] images = parcels == null ? null
                : Arrays.copyOf(parcels, parcels.length, PhotoInfo[].class);
        String[] pictures = bundle.getStringArray("extra.device.image.urls");
        ContactVO contactVo = bundle.getParcelable("extra.contact");
        String deviceId = bundle.getString("extra.content.device_id");

        setContent(content);
        setKind(kind, kindName, subKind);
        setCount(count);
        setPrice(price);
        setImages(images);
        setImageUrls(pictures);
        setContact(contactVo);
        this.deviceId = deviceId;
    }

    /**
     * Shows the message in the centre of the navigation bar rather than as a system toast.
     */
    protected void showToast(String message) {
        navigationBar.setCenterText(message, true);
    }

    protected void updateContentLength(Editable s) {
        int length = s.length();
        String text = length + "/" + maxContentLength;
        setText(tvContentLength, text);
    }

    /**
     * With null, showContact starts a request whose reply calls back in here with a non-null
     * default contact. That ends the chain, unless no contact is flagged default.
     */
    protected void setContact(ContactVO info) {
        this.contactVo = info;
        showContact(info);
    }


    protected ContactVO getContact() {
        return this.contactVo;
    }

    protected void setContent(String content) {
        setText(etInfoContent, content);
    }

    protected String getContent() {
        return getText2(etInfoContent);
    }

    protected IdNameBean getSubKind() {
        return this.subKind;
    }

    protected void setKind(String kindId, String kindName, IdNameBean subKind) {
        this.subKind = subKind;
        this.kindName = kindName;
        this.kindId = kindId;
        showKind(kindId, kindName, subKind);
    }

    protected void setCount(String count) {
        // A null or empty count becomes "1", so a fresh form starts with one device.
        String text = TextUtils.isEmpty(count) ? "1" : count;
        setText(etDevCount, text);
    }

    protected String getCount() {
        return getText2(etDevCount);
    }

    protected void setPrice(String price) {
        String text = TextUtils.isEmpty(price) ? "" : price;
        setText(etPrice, text);
    }

    protected String getPrice() {
        return getText2(etPrice);
    }

    protected String getCountText() {
        return getText2(etDevCount);
    }

    /**
     * The array is cloned before Arrays.asList because that list writes through to the array it
     * wraps, which keeps the caller's array apart from the adapter. A null or empty array only
     * triggers a redraw.
     */
    protected void setImages(PhotoInfo[] images) {
        if (imageAdapter == null) {
            return;
        }

        if (images != null && images.length > 0) {
            PhotoInfo[] clone = images.clone();
            imageAdapter.addAll(Arrays.asList(clone));
        }
        imageAdapter.notifyDataSetChanged();
    }

    protected List<PhotoInfo> getImages() {
        return imageAdapter.getSelectedPhotos();
    }

    /**
     * The URLs, possibly null, go straight to the adapter. This is how pictures of an existing
     * listing arrive, since fillIntentFromDevice supplies remote URLs and no local photos.
     */
    protected void setImageUrls(String[] urls) {
        if (imageAdapter == null) {
            return;
        }
        imageAdapter.setUploadedUrls(urls);
        imageAdapter.notifyDataSetChanged();
    }

    protected void showContact(ContactVO info) {
        if (info != null) {
            setText(tvName, info.getName());
            // The confirmed address and the detail are joined with two spaces.
            String adress = info.getSureAddress() + "  " + info.getAddressDetail();
            setText(tvAddress, adress);
            setText(tvPhone, info.getPhone());
        } else {
            // No contact yet, so the user's default contact is fetched from the server
            // asynchronously.
            loadDefaultContact();
        }
    }

    /**
     * kindId is not used for display. The hint is shown whenever the subcategory is missing or has
     * an empty id. Otherwise the text is kindName, a dash and the subcategory name, for example
     * "Crane" and "Truck" give "Crane-Truck".
     */
    protected void showKind(String kindId, String kindName, IdNameBean subKind) {
        if (subKind == null || TextUtils.isEmpty(subKind.getId())) {
            tvDevKindTip.setVisibility(View.VISIBLE);
            tvDevKind.setText("");
            tvDevKind.setVisibility(View.GONE);
        } else {
            tvDevKindTip.setVisibility(View.GONE);
            String kind = kindName + "-" + subKind.getName();
            tvDevKind.setText(kind);
            tvDevKind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // All four contact-related views open the same contact picker. Tapping the free button
        // clears isPaidRelease, which may still be true from an earlier paid attempt.
        switch (v.getId()) {
            case R.id.tvToSelectAddress:
            case R.id.llContactName:
            case R.id.llContactPhone:
            case R.id.llContactAddress:
                openContactList();
                break;
            case R.id.llToSelectType:
                // The keyboard is hidden first so it does not cover the category dialog.
                hideKeyboard(v);
                showKindDialog();
                break;
            case R.id.btnPublish:
                isPaidRelease = false;
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ContactVO info = null;
        // Request 6 comes from openContactList and expects result code 1. If data is null the
        // contact becomes null, and showContact then reloads the default contact.
        if (resultCode == 1 && requestCode == 6) {
            if (data != null) {
                info = data.getParcelableExtra("contactVo");
            }
            this.contactVo = info;
            setContact(info);
        }

        // Request 1001 returning RESULT_OK refreshes the publish-time state and then shows the
        // success popup.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            checkLastPublishTime();
            showSubmitSuccess();
        }
    }

    // 类别选中之后回调
    @Override
    public void onKindSelected(DeviceKindBean kind, IdNameBean subKindItem) {
        // The chosen subcategory is wrapped in a new IdNameBean built from it before it is stored.
        setKind(kind.getId(), kind.getName(), new IdNameBean(subKindItem));
    }

    protected void showKindDialog() {
        kindDialog.show();
    }

    protected void openContactList() {
        Intent intent = new Intent(this, ContactListActivity.class);
        // The type extra of 1 goes to the contact list. Request code 6 is the one onActivityResult
        // checks.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 6);
    }

    protected void publish() {
    }

    // 进行表单验证，如果未通过则弹框提示
    // 返回是否验证失败
    protected boolean validateInput() {
        // The checks run in order, and the first failure shows its message and stops. For the
        // count, only empty text and the exact string "0" are rejected.
        if (checkNotEmpty(getText2(etInfoContent), "请输入设备介绍")) {
            return true;
        }
        if (checkNotEmpty(kindId, "请选择设备类别")) {
            return true;
        }
        String count = getCount();
        if (checkNotEmpty(count, "请输入设备数量")
                || checkNotEqual(count, "0", "请输入设备数量")) {
            return true;
        }
        // kindId can be set while subKind is null, for example when restored extras carry a
        // category but no subcategory, so this is checked separately.
        if (subKind == null) {
            ToastUtil.showIfActive(DevicePublishActivity.this, "请选择设备类别");
            return true;
        }
        if (contactVo == null) {
            ToastUtil.showIfActive(DevicePublishActivity.this, "请选择联系人信息");
            return true;
        }
        return false;
    }

    private void loadDefaultContact() {
        // Assumes a logged-in user, because getUser() is dereferenced directly.
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        PostRequest postRequest = HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + ApiPaths.GET_CONTACT_LIST);
        postRequest.params(params).build().execute(new ResultCallback() {
            @Override
            public void onResponse(final Object response, int id) {
                handleContacts((String) response, id);
            }

            public void handleContacts(String response, int id) {
                LogUtil.debug("ContactListActivity", "onResponse:" + response);

                // The reply is parsed as a JSON array of contacts. Each one flagged isDefault 1 is
                // applied, so if several are flagged the last one wins. An empty reply and request
                // errors leave the contact unchanged.
                if (!response.isEmpty()) {
                    ArrayList<ContactVO> contactList = (ArrayList<ContactVO>) JSON.parseArray(response,
                            ContactVO.class);

                    if (null != contactList) {
                        for (ContactVO contact : contactList) {
                            if (contact.isDefault() == 1) {
                                setContact(contact);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    protected void checkLastPublishTime() {

        // Posts with no parameters. The reply is expected to look like {"suc":…,
        // "data":{"is_release":…, "remaining_time":…, "fpt":…}}.
        PostRequest postRequest = HttpManager.createFormBuilder()
                .url(ApiConfig.API_URL + "ershou/getLastEsTime");
        postRequest.params(new HashMap<>()).build().execute(new ResultCallback() {

            @Override
            public void onResponse(final Object response, int id) {
                handleLastTime((String) response, id);
            }

            public void handleLastTime(final String response, int id) {
                LogUtil.info("hxx", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("suc");

                    // When suc is false or the JSON cannot be parsed, the buttons keep their
                    // current visibility. Parse errors are only printed.
                    if (success) {
                        JSONObject tmpData = jsonObject.getJSONObject("data");
                        int isRelease = tmpData.getInt("is_release");

                        if (isRelease == 1) {
                            btnPublish.setVisibility(View.GONE);
                            llPublish.setVisibility(View.VISIBLE);
                            long remainingTime = tmpData.getLong("remaining_time");
                            publishToken = tmpData.getString("fpt");
                            startCountdown(remainingTime);
                            // The listener is attached again on every successful check, replacing
                            // any earlier one, and points at the private method of this callback
                            // object.
                            btnPublishPrice.setOnClickListener(this::onPublishClick);
                        } else {
                            btnPublish.setVisibility(View.VISIBLE);
                            llPublish.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void onPublishClick(View view) {
                // The free publish button clears this flag. While set, submitRelease posts to the
                // paid endpoint and the success callback requests payment info.
                isPaidRelease = true;
                publish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Any earlier timer is cancelled first, so repeated checks never run two timers updating the
     * same views. The server value is in seconds and is turned into milliseconds, with one tick
     * per second.
     */
    public void startCountdown(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = millisUntilFinished / 1000;
                updateCountdownText(remainingSeconds);
            }

            @Override
            public void onFinish() {
                // When time runs out the paid panel is hidden and the free button comes back. The
                // paid button keeps its listener but can no longer be seen.
                llPublish.setVisibility(View.GONE);
                btnPublish.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void updateCountdownText(long seconds) {
        // 将秒转换为小时、分钟和秒
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        tvHours.setText(String.format("%02d", hours));
        tvMinutes.setText(String.format("%02d", minutes));
        tvSeconds.setText(String.format("%02d", secs));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * isPaidReleaseType is sent only as the "type" field. The endpoint depends on the
     * isPaidRelease field, not on this argument. The body is sent as JSON through CallbackAdapter
     * with request id 0.
     */
    protected void submitRelease(String isPaidReleaseType, BaseBeanCallback publishCallback) {
        Map<String, String> params = new HashMap<>(16);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("msgid", this.deviceId);
            params.put("is_new", "2");
        }
        params.put("pid", StringUtils.nullToEmpty(kindId));
        if (subKind != null) {
            // ppid is sent only when a subcategory exists, while pid is always sent, with "" in
            // place of null.
            params.put("ppid", StringUtils.nullToEmpty(subKind.getId()));
        }
        params.put("content", this.getContent());
        params.put("num", this.getCount());
        params.put("type", isPaidReleaseType);

        String imgList;
        if (imageAdapter == null) {
            imgList = null;
        } else {
            // The selected image paths are sent as one comma-joined string. With no adapter the
            // value put is null.
            imgList = CommonUtils.joinWithComma(imageAdapter.getSelectedPaths());
        }
        params.put("img_list", imgList);
        params.put("price", this.getPrice());
        if (contactVo != null) {
            params.put("address", StringUtils.nullToEmpty(contactVo.getAddress()));
            params.put("tel", StringUtils.nullToEmpty(contactVo.getPhone()));
            params.put("name", StringUtils.nullToEmpty(contactVo.getName()));
            params.put("province_id", StringUtils.nullToEmpty(contactVo.getProvince_id()));
            params.put("city_id", StringUtils.nullToEmpty(contactVo.getCity_id()));
            params.put("county_id", StringUtils.nullToEmpty(contactVo.getCounty_id()));
            String coordinate = contactVo.getCoordinate();
            if (!TextUtils.isEmpty(coordinate)) {
                // The coordinate must look like "lng,lat", for example "120.1,30.2" gives lng
                // 120.1 and lat 30.2. Any other number of parts sends neither field.
                String[] split = coordinate.split(",");
                if (split.length == 2) {
                    params.put("lng", split[0]);
                    params.put("lat", split[1]);
                }
            }
        }
        String postUrl = ApiConfig.API_URL + "ershou/ershou_release_apply";

        if (isPaidRelease) {
            postUrl = ApiConfig.API_URL + "ershou/ershou_release_apply_sub";
        }
        PostRequest2 postRequest = HttpManager.createJsonBuilder().url(postUrl);
        postRequest.bodyParams(params).build().execute(new CallbackAdapter(publishCallback, 0));
    }

    /**
     * Writes the same keys restoreFromIntent reads, so an existing listing opens pre-filled. The
     * device id later makes submitRelease send msgid. A null device returns the Intent unchanged.
     */
    public static Intent fillIntentFromDevice(Intent intent, UsedDeviceBean device) {
        if (device == null) {
            return intent;
        }

        String[] images = null;
        if (device.getImg() != null) {
            // Remote images are passed as URL strings, while the local-photo extra is set
            // explicitly to null.
            images = device.getImg().toArray(new String[0]);
        }
        ContactVO contactVo = UsedDeviceHelper.toContactVO(device);
        IdNameBean subKind = UsedDeviceHelper.toIdNameBean(device);
        intent.putExtra("extra.content.device_id", device.getId());
        intent.putExtra("extra.content.info", device.getContent());
        intent.putExtra("extra.device.kind", device.getPid());
        intent.putExtra("extra.device.kind_name", device.getName());
        intent.putExtra("extra.device.sub_kind", subKind);
        intent.putExtra("extra.device.count", String.valueOf(device.getNum()));
        intent.putExtra("extra.device.price", device.getPrice());
        intent.putExtra("extra.device.images", (PhotoInfo[]) null);
        intent.putExtra("extra.device.image.urls", images);
        intent.putExtra("extra.contact", contactVo);
        return intent;
    }

    /**
     * The popup has a single button, and dismissing it in any way closes the activity.
     */
    protected void showSubmitSuccess() {
        String confirmText = "发布信息已提交，请耐心等待审核。";
        new YesNoPopup(this)
                .setMessage(confirmText)
                .setButtonsVisible(1)
                .setOkText("确定")
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .show();
    }

    protected BaseBeanCallback createSubmitCallback() {

        return new BaseBeanCallback() {
            @Override
            public void onSuccess(BaseBean data, JsonElement element, int id) {
                // isPaidRelease is read when the reply arrives, not when the callback is created.
                // A paid submission goes on to payment using publishToken, and the success popup
                // is not shown.
                if (isPaidRelease) {
                    ProductApi.getPayInfo(publishToken, new ActivityFollowPayCallback(DevicePublishActivity.this));
                } else {
                    showSubmitSuccess();
                }
            }

            @Override
            public void onError(BaseBean data, JsonElement element, int id) {
                // Shows the server's message, and the form stays open so the user can retry.
                ToastUtil.showIfActive(DevicePublishActivity.this, data.getMsg());
            }
        };
    }

    // 如果输入框为空，则弹框提示
    // 返回是否验证失败
    protected boolean checkNotEmpty(String text, String message) {
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showIfActive(this, message);
            return true;
        }
        return false;
    }

    // 如果输入框内容等于某个值，则弹框提示
    // 返回是否验证失败
    protected boolean checkNotEqual(String text, String rejected, String message) {
        if (TextUtils.equals(text, rejected)) {
            ToastUtil.showIfActive(this, message);
            return true;
        }
        return false;
    }

    protected String getText2(TextView textView) {
        // Never returns null. An empty field gives "", which is why checkNotEmpty catches it.
        return textView.getText().toString();
    }

    protected void setText(TextView textView, String text) {
        textView.setText(text);
    }
}
