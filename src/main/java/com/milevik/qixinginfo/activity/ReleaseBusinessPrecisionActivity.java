/*
 * Screen for publishing a buy or sell listing: the user fills in title, category, quantity, price,
 * description and contact, plus delivery, payment and goods location when selling. Click handlers
 * and returned activity results store each choice in fields (type, payMode, deliveryMode,
 * productTypeId, goodsAddress and its ids, contact), and submitRelease reads them when it
 * validates the form and posts it as form fields. onCreate binds the views before
 * loadDefaultContact starts, because that asynchronous request writes into the contact text views.
 * A second category browser refills sortList in place from the network, going down through
 * loadChildSorts and up through loadParentSorts, and refreshes the shared adapter after each load.
 * Both onBack and onBackPressed ask for confirmation and can run the same submit.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.utils.permission.PermissionUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChoosePhotoAdapter;
import com.milevik.qixinginfo.adapter.GongSearchAdapter;
import com.milevik.qixinginfo.dialog.AddressPopupWindow;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.model.SearchVo;
import com.milevik.qixinginfo.model.SortChooseVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发精准描述
 */

public class ReleaseBusinessPrecisionActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    /**
     * Sent as the "type" form field. Only setTradeType changes it, always to 1 or 2, and initView
     * calls setTradeType(false), so the screen actually starts at 1 despite this initial value.
     */
    private int                  type = 2;//2 买1 卖
    private ArrayList<String>    selectedPhotos = new ArrayList<>();
    /**
     * Read from the "fId" intent extra and sent as "fid"; if it is null or empty, submitRelease
     * closes the screen instead of sending.
     */
    private String               mid  = "";

    /**
     * Category id from the chooser opened with request code 100, kept as a string and sent as
     * "productType"; it is empty until a category comes back, and onRightFirst empties it again.
     */
    private String   productTypeId   = "";
    private String   productTypeName = "";
    private         LoadingDialog loadingDialog;
    private         String[]      pickOptions   = {"拍照", "从相册选择"};
    private         TextView      typeText;
    private         LinearLayout  buyLayout;
    private         LinearLayout  sellLayout;
    private         ImageView     buyIcon;
    private         ImageView     sellIcon;
    private         EditText      sumEdit;
    private         EditText      priceEdit;
    private         EditText      introduceEdit;
    private         LinearLayout  deliverWayLayout;
    private         LinearLayout  payWayLayout;
    private         LinearLayout  goodAddressLayout;
    private         TextView      goodAddressTitleText;
    private         LinearLayout  selfLayout;
    private         ImageView     selfIcon;
    private         LinearLayout  deliverLayout;
    private         ImageView     deliverIcon;
    private         LinearLayout  cashLayout;
    private         ImageView     cashIcon;
    private         LinearLayout  afterCarLayout;
    private         ImageView     afterCarIcon;
    private         TextView      goodAddressText;
    /**
     * 0 means nothing chosen; setDeliveryMode stores 1 or 2, onRightFirst puts it back to 0, and
     * submitRelease leaves the field out of the request while it is 0.
     */
    private         int           deliveryMode  = 0;
    /**
     * Same convention as deliveryMode, driven by setPayMode: 1 or 2 once chosen, and 0 keeps
     * "payMode" out of the request.
     */
    private         int           payMode       = 0;
    /**
     * Region ids joined with commas by the address popup callback; for example, ids "1", "2" and
     * "3" give "1,2,3".
     */
    private         String        goodsAddressId = "";
    /**
     * Region names joined with single spaces for sending, while the on-screen text joins the same
     * names with no separator.
     */
    private         String        goodsAddress  = "";
    private         UserVO        user;
    private         TextView      circleText;
    //联系人
    private         RelativeLayout contactLayout;
    private         TextView       contactNameText;
    private         TextView       contactTelText;
    private         TextView       contactAddressText;
    private         LinearLayout   sortLayout;
    private Dialog            sortDialog;
    private GongSearchAdapter searchAdapter;
    /**
     * lv2分类列表
     */
    private List<SearchVo>     sortList;
    private TextView           sortText;
    private TextView           priceNameText;//价格单位 价格后面的N
    private TextView           unitsNameText;//份数单位 份数后面的N
    private RecyclerView       mRvImg;
    /**
     * Stays null until loadDefaultContact finds a default entry or the contact list screen returns
     * one; submitRelease refuses to send while it is null.
     */
    private ContactVO          contact;
    private ChoosePhotoAdapter photoAdapter;
    private TextView           releaseText;
    private TextView           releaseVipText;
    /**
     * Stays -1 until the confirm button unboxes the id stored in sortText's tag; submitRelease
     * sends productTypeId and never reads this value.
     */
    private int                selectedSortId = -1;
    private FullyGridLayoutManager layoutManager;
    /**
     * Backing list handed to ChoosePhotoAdapter when the grid is built.
     */
    private List<String> photoPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_business_layout);
        LogUtil.i("dev--类名:", getClass().getSimpleName());
        // The cached user supplies the circle name that initView writes into circleText, so it
        // must be loaded before initView runs.
        user = UserManager.getInstance().getUser();
        initView();
        initNavigationBar();
        // Called last because its response callback writes into the contact text views, which
        // initView has to bind first.
        loadDefaultContact();
    }

    private void initView() {
        sortLayout = findViewById(R.id.ll_choose_sort);
        sortLayout.setVisibility(View.VISIBLE);

        photoPaths = new ArrayList<>();
        // The grid starts with one asset path entry. onRightFirst clears the adapter and adds back
        // this same path, so the grid returns to the same single-entry state.
        photoPaths.add("assets://defaultRes/ic_photo.png");
        mid = getIntent().getStringExtra("fId");
        // Three columns for the photo grid; the adapter is later capped at three selections.
        layoutManager = new FullyGridLayoutManager(this, 3);

        titleEdit = findViewById(R.id.et_title);

        typeText = findViewById(R.id.tv_type);
        typeText.setOnClickListener(this);

        buyLayout = findViewById(R.id.ll_buy);
        buyLayout.setOnClickListener(this);

        sellLayout = findViewById(R.id.ll_sell);
        sellLayout.setOnClickListener(this);

        buyIcon = findViewById(R.id.iv_buy);
        sellIcon = findViewById(R.id.iv_sell);
        sumEdit = findViewById(R.id.et_sum);
        priceEdit = findViewById(R.id.et_price);

        introduceEdit = findViewById(R.id.et_introduce);

        //配送方式，支付方式，货物所在地
        deliverWayLayout = findViewById(R.id.ll_deliver_way);
        payWayLayout = findViewById(R.id.ll_pay_way);
        goodAddressLayout = findViewById(R.id.ll_good_address);
        goodAddressTitleText = findViewById(R.id.tv_good_address_title);

        selfLayout = findViewById(R.id.ll_self);
        selfLayout.setOnClickListener(this);
        selfIcon = findViewById(R.id.iv_self);
        deliverLayout = findViewById(R.id.ll_deliver);
        deliverLayout.setOnClickListener(this);
        deliverIcon = findViewById(R.id.iv_deliver);
        cashLayout = findViewById(R.id.ll_cash);
        cashLayout.setOnClickListener(this);
        cashIcon = findViewById(R.id.iv_cash);
        afterCarLayout = findViewById(R.id.ll_after_car);
        afterCarLayout.setOnClickListener(this);
        afterCarIcon = findViewById(R.id.iv_after_car);
        goodAddressText = findViewById(R.id.tv_good_address);
        goodAddressText.setOnClickListener(this);

        //联系人
        contactLayout = findViewById(R.id.rl_contact);
        contactLayout.setOnClickListener(this);

        unitsNameText = findViewById(R.id.tv_units_name);
        priceNameText = findViewById(R.id.tv_price_name);

        contactNameText = findViewById(R.id.tv_contact_name);
        contactTelText = findViewById(R.id.tv_contact_tel);
        contactAddressText = findViewById(R.id.tv_contact_address);

        releaseText = findViewById(R.id.tv_release);
        releaseText.setOnClickListener(this);
        releaseVipText = findViewById(R.id.tv_release_vip);
        releaseVipText.setOnClickListener(this);

        circleText = findViewById(R.id.tv_circle);
        circleText.setText(user.getCHname());

        //初始化图片选择组件
        mRvImg = findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        photoAdapter = new ChoosePhotoAdapter(this, photoPaths);
        photoAdapter.setMaxSelectCount(3);
        mRvImg.setAdapter(photoAdapter);

        //LV2分类
        sortList = new ArrayList<>();
        // The cast is valid because sortList was just created as an ArrayList, and sharing the
        // instance is what lets later in-place refills appear after notifyDataSetChanged.
        searchAdapter = new GongSearchAdapter(this, (ArrayList<SearchVo>) sortList);
        searchAdapter.setItemClickListener(new GongSearchAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(View view, SearchVo data, int position) {
                if (sortText != null) {
                    sortText.setText(data.getName());
                    sortText.setTag(data.getId());
                }
                loadChildSorts(data);
            }
        });

        // Runs after every icon and section layout is bound, because setTradeType updates them;
        // passing false selects selling, so type becomes 1 on start.
        setTradeType(false);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setOnBackClickListener(this, new int[]{2});
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the success callback does anything, and it leads to onStoragePermissionGranted; the
        // failure and rationale callbacks are empty.
        PermissionUtil.onPermissionResult(this, permissions, grantResults, new PermissionUtil.PermissionListener() {
            @Override
            public void onSuccess() {
                onStoragePermissionGranted();

            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onShouldShow() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                //选择分类
                Intent intent = new Intent();
                intent.setClass(this, SortGQ02Activity.class);
                startActivityForResult(intent, 100);
                break;

            case R.id.ll_buy:
                //买
                setTradeType(true);
                break;

            case R.id.ll_sell:
                //卖
                setTradeType(false);
                break;

            case R.id.ll_self:
                //自己配送
                setDeliveryMode(true);
                break;

            case R.id.ll_deliver:
                //第三方快递
                setDeliveryMode(false);
                break;

            case R.id.ll_cash:
                //先款后货
                setPayMode(true);
                break;

            case R.id.ll_after_car:
                //货到付款
                setPayMode(false);
                break;

            case R.id.tv_good_address:
                // The popup is shown only while the activity is not finishing, and the listener is
                // attached after show(). A selection overwrites both the id string and the name
                // string.
                AddressPopupWindow popup = new AddressPopupWindow(ReleaseBusinessPrecisionActivity.this, false);
                if (!isFinishing()) {
                    popup.show();
                    popup.setOnAddressSelectedListener(new AddressPopupWindow.OnAddressSelectedListener() {

                        @Override
                        public void onAddressSelected(String address1, String Id1, String address2, String Id2, String address3, String Id3) {
                            // For example, ids "1", "2" and "3" produce "1,2,3", which is sent as
                            // goodsAddressId for a sell listing.
                            goodsAddressId = Id1 + "," + Id2 + "," + Id3;
                            goodsAddress = address1 + " " + address2 + " " + address3;
                            // The displayed text joins the three names with no separator, unlike
                            // goodsAddress, which is sent with spaces.
                            goodAddressText.setText(address1 + address2 + address3);
                        }
                    });
                }
                break;

            case R.id.tv_release:
                //普通用户提交
                submitRelease();
                break;

            case R.id.rl_contact:
                //联系人
                Intent contactIntent = new Intent(this, ContactListActivity.class);
                contactIntent.putExtra("type", 1);
                startActivityForResult(contactIntent, 6);
                break;

            case R.id.tv_pop_sure:
                // Requires a name in sortText first; without one, a toast is shown and the dialog
                // stays open.
                if (TextUtils.isEmpty(sortText.getText().toString())) {
                    ToastUtil.show(this, "您尚未选择分类");
                    return;
                }
                typeText.setText(sortText.getText().toString());
                // Unboxes the Integer that the item click stored with setTag(data.getId()).
                selectedSortId = (int) sortText.getTag();
                if (sortDialog != null) {
                    sortDialog.dismiss();
                }
                break;
            case R.id.tv_back_forward:
                // Goes up one level by sending the first current entry's sid to loadParentSorts;
                // nothing happens while the list is empty.
                if (sortList != null && sortList.size() > 0) {
                    loadParentSorts(sortList.get(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBack() {
        // Confirmation dialog: "退出" finishes the activity, while "发布" runs the normal submit,
        // which can still stop at a validation toast and leave the screen open.
        new AlertDialog2(this)
                .buildView()
                .setTitle("确认关闭")
                .setMessage("您尚未发布，是否退出")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("发布", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitRelease();
                    }
                })
                .show();

    }

    @Override
    public void onRightFirst() {
        super.onRightFirst();

        //初始化数据
        payMode = 0;
        selfIcon.setImageResource(R.mipmap.ic_no_choose);
        deliverIcon.setImageResource(R.mipmap.ic_no_choose);
        deliveryMode = 0;
        cashIcon.setImageResource(R.mipmap.ic_no_choose);
        afterCarIcon.setImageResource(R.mipmap.ic_no_choose);

        titleEdit.setText("");
        introduceEdit.setText("");
        priceEdit.setText("");
        sumEdit.setText("");
        productTypeName = "";
        productTypeId = "";
        typeText.setText("");
        priceNameText.setText("N");
        unitsNameText.setText("N");
        goodsAddress = "";
        goodsAddressId = "";
        goodAddressText.setText("");

        // Replaces all chosen photos with the single asset path the grid starts with.
        photoAdapter.clear();
        photoAdapter.addPaths("assets://defaultRes/ic_photo.png");
        photoAdapter.notifyDataSetChanged();
    }

    //设置支付方式
    private void setPayMode(boolean payFirst) {
        // Sets 1 for pay-first or 2 for cash-on-delivery, and shows exactly one of the two icons
        // as selected.
        if (payFirst) {
            payMode = 1;
            cashIcon.setImageResource(R.mipmap.ic_has_choose);
            afterCarIcon.setImageResource(R.mipmap.ic_no_choose);
        } else {
            payMode = 2;
            cashIcon.setImageResource(R.mipmap.ic_no_choose);
            afterCarIcon.setImageResource(R.mipmap.ic_has_choose);
        }
    }


    //设置配送方式
    private void setDeliveryMode(boolean isSelf) {
        // Sets 1 for self delivery or 2 for a third-party courier, and shows exactly one of the
        // two icons as selected.
        if (isSelf) {
            deliveryMode = 1;
            selfIcon.setImageResource(R.mipmap.ic_has_choose);
            deliverIcon.setImageResource(R.mipmap.ic_no_choose);
        } else {
            deliveryMode = 2;
            selfIcon.setImageResource(R.mipmap.ic_no_choose);
            deliverIcon.setImageResource(R.mipmap.ic_has_choose);
        }
    }

    //设置交易类型
    private void setTradeType(boolean isBuy) {
        // Buying maps to 2 and selling to 1, matching the "1供应 2需求" meaning sent with the request.
        type = isBuy ? 2 : 1;
        if (isBuy) {
            buyIcon.setImageResource(R.mipmap.ic_has_choose);
            sellIcon.setImageResource(R.mipmap.ic_no_choose);

            // Hiding the sections does not reset payMode, deliveryMode or the goods address;
            // submitRelease still sends non-zero modes for a buy listing, but it sends the address
            // only when type is 1.
            deliverWayLayout.setVisibility(View.GONE);
            payWayLayout.setVisibility(View.GONE);
            goodAddressLayout.setVisibility(View.GONE);
        } else {
            buyIcon.setImageResource(R.mipmap.ic_no_choose);
            sellIcon.setImageResource(R.mipmap.ic_has_choose);

            deliverWayLayout.setVisibility(View.VISIBLE);
            payWayLayout.setVisibility(View.VISIBLE);
            goodAddressLayout.setVisibility(View.VISIBLE);
            goodAddressTitleText.setText("货所在地");
        }
    }

    private EditText titleEdit;

    //提交数据
    private void submitRelease() {
        // Checks run in a fixed order: title, category, quantity, price, description, contact,
        // then mid. The first failure shows its toast and returns before any dialog or request is
        // created.
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil.show(this, "请填写标题");
            return;
        }

        // type only ever holds 1 or 2, so the category check applies to both trade types.
        if ((type == 2 || type == 1) && TextUtils.isEmpty(typeText.getText().toString())) {
            ToastUtil.show(this, "请选择所属类别");
            return;
        }


        if (TextUtils.isEmpty(sumEdit.getText().toString())) {
            ToastUtil.show(this, "请填写数量");
            return;
        }


        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            ToastUtil.show(this, "请填写价格");
            return;
        }

        if (TextUtils.isEmpty(introduceEdit.getText().toString())) {
            ToastUtil.show(this, "请填写货物介绍");
            return;
        }
        if (contact == null) {
            ToastUtil.show(this, "请添加联系人");
            return;
        }
        // Unlike the other checks, an empty mid also closes the screen, because the listing cannot
        // be tied to a merchant.
        if (TextUtils.isEmpty(mid)) {
            ToastUtil.show(this, "商家获取失败，请重试");
            finish();
            return;
        }

        // Non-cancelable so the user cannot dismiss it while the request is in flight; every
        // response path below dismisses it.
        final LoadingDialog dialog = new LoadingDialog(this, R.style.LoadingProgress, "正在发布，请稍后...");
        dialog.setCancelable(false);
        dialog.show();

        Map<String, String> params = new HashMap<>();
        // Reads the user from UserManager again rather than from the cached user field.
        params.put("userId", UserManager.getInstance().getUser().getUserId());//用户id
        params.put("type", String.valueOf(type));//业务类型 1供应 2需求
        params.put("title", titleEdit.getText().toString());//标题
        params.put("num", sumEdit.getText().toString());//数量
        params.put("price", priceEdit.getText().toString());//价格
        params.put("productType", productTypeId);//货物类别
        params.put("name", contact.getName());//联系人姓名
        params.put("phone", contact.getPhone());//联系人电话
        params.put("address", contact.getAddress());//联系人地址
        if (payMode != 0) {
            params.put("payMode", String.valueOf(payMode));//支付方式 1先款后货 2货到付款
        }
        if (deliveryMode != 0) {
            params.put("deliveryMode", String.valueOf(deliveryMode));//配送方式 1自己配送 2第三方快递
        }
        // Both the name and the id must be non-empty, and type must be 1. If any condition fails,
        // both keys are omitted together.
        if (type == 1 && !TextUtils.isEmpty(goodsAddress) && !TextUtils.isEmpty(goodsAddressId)) {
            params.put("goodsAddress", goodsAddress);//货物所在地名称
            params.put("goodsAddressId", goodsAddressId);//货物所在地ID
        }
        params.put("content", introduceEdit.getText().toString());//供求信息内容
        params.put("fid", mid);
        // Sent only when the adapter reports a non-empty path string.
        String imgArr = photoAdapter.getPathsString();
        if (!TextUtils.isEmpty(imgArr)) {
            params.put("imgArr", imgArr);
        }

        // Posts the form to setPrivBusiInfo under ApiConfig.ROOT_URL, and the callback decides the
        // outcome.
        HttpManager.createFormBuilder().url(ApiConfig.ROOT_URL + "Urlapi/setPrivBusiInfo").params(params).build().
                execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's "isSuc" string is parsed as a byte; 0 means failure,
                            // and any other number is treated as success.
                            byte isSuc = Byte.parseByte(jsonObject.getString("isSuc"));
                            dialog.dismiss();
                            // On failure, shows the server's "msg" and keeps the form open so it
                            // can be corrected; on success, shows a toast and closes the screen.
                            if (isSuc == 0) {
                                String error = jsonObject.getString("msg");
                                ToastUtil.show(ReleaseBusinessPrecisionActivity.this, error);
                                LogUtil.i("dev", "error ==" + error);
                            } else {
                                ToastUtil.show(ReleaseBusinessPrecisionActivity.this, "发布成功");
                                ReleaseBusinessPrecisionActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON or lacks "isSuc" ends here with a
                            // generic retry toast.
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastUtil.show(ReleaseBusinessPrecisionActivity.this, "发布失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors only dismiss the dialog, with no message to the user.
                        dialog.dismiss();
                    }

                });
    }

    /**
     * Shows a cancelable upload dialog each time it runs and then sleeps 100 ms on the calling
     * thread.
     */
    final Runnable uploadRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(ReleaseBusinessPrecisionActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and whether data is null are checked; resultCode is ignored.
        switch (requestCode) {
            case 100:
                if (data != null) {
                    if (!TextUtils.isEmpty(productTypeName)) {
                        productTypeName = "";
                    }
                    if (!TextUtils.isEmpty(productTypeId)) {
                        productTypeId = "";
                    }
                    SortChooseVo sort = (SortChooseVo) data.getSerializableExtra("sort");
                    // The category's "company" string is split on "/", giving the price unit and
                    // the quantity unit; for example "元/吨" puts "元" after the price and "吨" after
                    // the quantity.
                    String[] companys = sort.getCompany().split("/");
                    productTypeName = sort.getName();
                    productTypeId = "" + sort.getId();
                    typeText.setText(productTypeName);
                    priceNameText.setText(companys[0]);
                    unitsNameText.setText(companys[1]);
                }
                break;
            case 6:
                //联系人
                if (data != null) {
                    // The contact comes back as a Parcelable under "contactVo" and replaces any
                    // earlier or default contact.
                    contact = data.getParcelableExtra("contactVo");
                    contactNameText.setText("姓名：" + contact.getName());
                    contactTelText.setText("电话：" + contact.getPhone());
                    // The detail part is appended only when it is non-empty and is not the literal
                    // text "null"; otherwise only the confirmed address is shown.
                    if (!TextUtils.isEmpty(contact.getAddressDetail()) && !"null".equals(contact.getAddressDetail())) {
                        contactAddressText.setText("地址：" + contact.getSureAddress() + contact.getAddressDetail());
                    } else {
                        contactAddressText.setText("地址：" + contact.getSureAddress());
                    }
                }
            // The contact case has no break of its own and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Called only from the permission success callback; its body is empty.
     */
    private void onStoragePermissionGranted() {
    }

    /**
     * lv1的分类请求网络
     */
    private void loadParentSorts(final SearchVo search) {
        Map<String, String> params = new HashMap<>();
        // The request sends the given entry's sid, so passing any entry of the current level asks
        // for the level above it.
        params.put("sId", "" + search.getSid());

        HttpManager.createFormBuilder().url(ApiConfig.ROOT_URL + "Urlapi/getProificationFather").params(params).build().execute(new ResultCallback<String>() {

            @Override
            public void onResponse(String response, int id) {
                // This check does not return, so an empty body shows the toast and then fails to
                // parse as a JSONArray; that exception is caught below.
                if (response == null || TextUtils.isEmpty(response)) {
                    ToastUtil.show(ReleaseBusinessPrecisionActivity.this, "暂无数据！");
                }
                try {
                    JSONArray pageJson = new JSONArray(response);
                    JSONObject jsonObject;
                    // The list is cleared only after the array has parsed, so a parse failure
                    // leaves the current entries on screen.
                    if (sortList != null && sortList.size() > 0) {
                        sortList.clear();
                    }
                    for (int i = 0; i < pageJson.length(); i++) {
                        jsonObject = pageJson.getJSONObject(i);
                        SearchVo vo = new SearchVo();
                        vo.setName(jsonObject.getString("name"));
                        vo.setId(jsonObject.getInt("id"));
                        vo.setSid(jsonObject.getInt("sid"));
                        sortList.add(vo);
                    }

                    searchAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

        });
    }

    /**
     * 分类点击进入下一层
     */
    private void loadChildSorts(SearchVo search) {
        Map<String, String> params = new HashMap<>();
        // Sends the clicked entry's own id, so the server returns that entry's children, each with
        // name, id and sid.
        params.put("sId", "" + search.getId());

        HttpManager.createFormBuilder().url(ApiConfig.ROOT_URL + "Urlapi/getProificationSon").params(params).build().execute(new ResultCallback<String>() {

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray pageJson = new JSONArray(response);
                    JSONObject jsonObject;
                    // Same clear-after-parse order as loadParentSorts: a body that is not a JSON
                    // array leaves the list as it was.
                    if (sortList != null && sortList.size() > 0) {
                        sortList.clear();
                    }
                    for (int i = 0; i < pageJson.length(); i++) {
                        jsonObject = pageJson.getJSONObject(i);
                        SearchVo vo = new SearchVo();
                        vo.setName(jsonObject.getString("name"));
                        vo.setId(jsonObject.getInt("id"));
                        vo.setSid(jsonObject.getInt("sid"));
                        sortList.add(vo);
                    }

                    searchAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

        });
    }

    /**
     * 如果有默认联系人信息，则自动设置
     */
    private void loadDefaultContact() {
        // Uses the current user's id to fetch the contact list from ApiPaths.CONTACT_LIST under
        // ApiConfig.BASE_URL.
        String uid = UserManager.getInstance().getUser().getUserId();

        Map<String, String> params = new HashMap<>();
        params.put("userId", uid);
        HttpManager
                .createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.CONTACT_LIST)
                .params(params)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body skips parsing, and the contact stays null until one is
                        // picked.
                        if (!response.isEmpty()) {
                            ArrayList<ContactVO> models = (ArrayList<ContactVO>) JSON.parseArray(response, ContactVO.class);
                            if (models != null) {
                                for (ContactVO contactVO : models) {
                                    // The loop does not stop at the first match, so when several
                                    // entries have isDefault 1, the last one ends up as contact
                                    // and on screen.
                                    if (contactVO.isDefault() == 1) {
                                        contact = contactVO;
                                        contactNameText.setText("姓名：" + contactVO.getName());
                                        contactTelText.setText("电话：" + contactVO.getPhone());
                                        // Same address rule as the contact-list result: the detail
                                        // is appended unless it is empty or the literal text
                                        // "null".
                                        if (!TextUtils.isEmpty(contactVO.getAddressDetail()) && !"null".equals(contactVO.getAddressDetail())) {
                                            contactAddressText.setText("地址：" + contactVO.getSureAddress() + contactVO.getAddressDetail());
                                        } else {
                                            contactAddressText.setText("地址：" + contactVO.getSureAddress());
                                        }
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key closes the screen only through the
        // "退出" button; "发布" runs the normal submit instead.
        new AlertDialog2(this)
                .buildView()
                .setTitle("确认关闭")
                .setMessage("您尚未发布，是否退出")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("发布", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitRelease();
                    }
                })
                .show();
    }
}
