/*
 * Runs a form for adding a business entry: the screen loads category and role options from the
 * server, lets the user pick a location, categories, one role, one photo and contact details, then
 * checks them and posts the entry. onCreate finds the views, wires adapters and listeners, then
 * calls onRefresh, whose response reaches onSuccess; request mode 2 fills the two option lists and
 * mode 3 shows the server message and closes the screen. The location field is set only in
 * onPointPicked while pickingLocation is true. openLocationPicker raises that flag and
 * onActivityResult clears it. Every failed check shows a toast and scrolls the offending card
 * toward the middle of the view.
 */
package com.milevik.qixinginfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.model.LatLng;
import com.leaf.library.StatusBarUtil;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.SelectShopImageAdapter;
import com.milevik.qixinginfo.adapter.ShopCategorySelectAdapter;
import com.milevik.qixinginfo.adapter.ShopRoleSelectAdapter;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.decorations.SpaceItemDecoration;
import com.milevik.qixinginfo.fragment.map.BasePointPickFragment;
import com.milevik.qixinginfo.api.EnterpriseMapApi;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.util.AppInfoUtil;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.location.LocationUtils;
import com.milevik.qixinginfo.util.location.SurveyArea;
import com.milevik.qixinginfo.view.BetterNestedScrollView;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.HashSet;
import java.util.List;

/**
 * Acts as the network callback, the listener for the embedded point-pick fragment, and the refresh
 * listener, so every server response and map event comes back through the overrides below.
 */
public class MarketRenderActivity extends ThemePermissionsFragmentActivity implements
        BaseBeanCallback, BasePointPickFragment.OnPointPickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "MarketRenderActivity";

    /**
     * 经营类型
     */
    private ShopRoleSelectAdapter roleAdapter;

    /**
     * 经营类目
     */
    private ShopCategorySelectAdapter categoryAdapter;

    /**
     * 门脸照片适配器
     */
    private SelectShopImageAdapter shopImageAdapter;

    /**
     * 主营信息输入框
     */
    private EditText mainInfoEdit;

    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * 可滚动区域
     */
    private BetterNestedScrollView scrollView;

    /**
     * 滚动内容容器
     */
    private LinearLayout scrollContainer;

    /**
     * 经营地址布局
     */
    private View locationCard;

    /**
     * 经营地址文本
     */
    private TextView locationText;

    /**
     * 店铺名称布局
     */
    private View shopNameCard;

    /**
     * 店铺名称输入框
     */
    private EditText shopNameEdit;

    /**
     * 经营类目组
     */
    private View categoryCard;

    /**
     * 经营类目列表
     */
    private RecyclerView categoryRecycler;

    /**
     * 经营类型布局
     */
    private View roleCard;

    /**
     * 经营类型列表
     */
    private RecyclerView roleRecycler;

    /**
     * 跳转到精确选点页面后拿到的点
     */
    private HWLocation location;

    /**
     * 主营信息布局
     */
    private View mainInfoCard;

    /**
     * 主营信息字数
     */
    private TextView mainLengthText;

    /**
     * 图片选择布局
     */
    private View picturesCard;

    /**
     * 普通地图容器
     */
    private FrameLayout normalMapContainer;

    /**
     * 图片列表
     */
    private RecyclerView picturesRecycler;

    /**
     * 联系人
     */
    private View contactsCard;

    /**
     * 联系人姓名输入框
     */
    private EditText contactNameEdit;

    /**
     * 手机号码输入框
     */
    private EditText phoneEdit;

    /**
     * 选点地图容器
     */
    private FrameLayout locationMapContainer;

    /**
     * 选点 Fragment
     */
    private BasePointPickFragment pointPickFragment;

    /**
     * 地图点击区域
     */
    private View mapClickView;

    /**
     * 最大化的地图容器
     */
    private FrameLayout maxMapContainer;

    /**
     * 是否正在选点
     */
    private boolean pickingLocation = false;

    /**
     * 清除地址按钮
     */
    private ImageView clearLocationButton;

    /**
     * The order matters: views must be found before initComponents uses them, and initData runs
     * last because its response is bound into adapters that initComponents creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_render);
        initViews();

        initComponents(savedInstanceState);

        initData();
    }

    /**
     * Each later method reads these fields without null checks, so this must run right after
     * setContentView; the casts rely on the widget types in the layout.
     */
    private void initViews() {
        scrollView = (BetterNestedScrollView) findViewById(R.id.nsv_main_scroll);
        scrollContainer = (LinearLayout) findViewById(R.id.ll_scroll_container);
        shopNameCard = findViewById(R.id.card_shop_name);
        shopNameEdit = (EditText) findViewById(R.id.et_shop_name);
        locationCard = findViewById(R.id.card_location);
        clearLocationButton = (ImageView) findViewById(R.id.iv_clear);
        locationText = (TextView) findViewById(R.id.tv_shop_location);
        normalMapContainer = (FrameLayout) findViewById(R.id.fl_map_container_normal);
        locationMapContainer = (FrameLayout) findViewById(R.id.fl_location_map_container);
        mapClickView = findViewById(R.id.v_map_click);
        categoryCard = findViewById(R.id.card_category);
        categoryRecycler = (RecyclerView) findViewById(R.id.rv_category);
        roleCard = findViewById(R.id.card_role);
        roleRecycler = (RecyclerView) findViewById(R.id.rv_role);
        mainInfoCard = findViewById(R.id.card_main);
        mainInfoEdit = (EditText) findViewById(R.id.et_main_info);
        mainLengthText = (TextView) findViewById(R.id.tv_main_length);
        picturesCard = findViewById(R.id.card_pictures);
        picturesRecycler = (RecyclerView) findViewById(R.id.rv_pictures);
        contactsCard = findViewById(R.id.card_contacts);
        contactNameEdit = (EditText) findViewById(R.id.et_contacts_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        submitButton = (TextView) findViewById(R.id.btn_sure);
        maxMapContainer = (FrameLayout) findViewById(R.id.fl_map_container_max);
    }

    /**
     * Loading the form data is the same request a refresh makes, so it only delegates to
     * onRefresh.
     */
    private void initData() {
        onRefresh();
    }


    /**
     * savedInstanceState is accepted here but nothing below reads it; the map fragment is replaced
     * with a fresh instance on every create.
     */
    private void initComponents(Bundle savedInstanceState) {
        // 初始化焦点监听器
        setupFocusListeners();
        // 初始化位置地图
        setupLocationMap();
        // 初始化经营类目列表
        setupCategoryList();
        // 初始化经营类型列表
        setupRoleList();
        setupMainInfoWatcher();
        // 初始化图片列表
        setupPictureList();

        // The submit button only runs the checks in submit; nothing is sent unless every check
        // passes.
        submitButton.setOnClickListener(v-> onSubmitClick(v));
    }

    private void onSubmitClick(View v) {
        submit();
    }

    /**
     * 输入框焦点监听：失去焦点时重置软键盘
     */
    private void setupFocusListeners() {
        // These listeners fire when dispatchTouchEvent clears focus after a tap outside the field,
        // and that is when the soft keyboard gets reset.
        shopNameEdit.setOnFocusChangeListener(this::onShopNameFocusChange);
        contactNameEdit.setOnFocusChangeListener(this::onContactNameFocusChange);
        phoneEdit.setOnFocusChangeListener(this::onPhoneFocusChange);
    }

    private void onShopNameFocusChange(View v, boolean hasFocus) {
        // This logs at error level on every focus change of the shop name field, whether gaining
        // or losing focus.
        LogUtil.error("et_shop_name", "onFocusChange hasFocus:" + hasFocus);
        if (!hasFocus) {
            // Reset only on focus loss; gaining focus leaves the keyboard alone.
            AppUtils.resetSoftInput(this, shopNameEdit, false);
        }
    }

    private void onContactNameFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.resetSoftInput(this, contactNameEdit, false);
        }
    }

    private void onPhoneFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppUtils.resetSoftInput(this, phoneEdit, false);
        }
    }

    @Override
    protected void setStatusBarTheme() {
        // A light-mode status bar on a white colour, matching the form's white top.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    /**
     * 初始化图片选择
     */
    private void setupPictureList() {
        shopImageAdapter = new SelectShopImageAdapter(this);
        // One photo at most; submit also reads only the first selected path.
        shopImageAdapter.setMaxSelectCount(1);
        // Three photos per row; the decoration gets the same span count so the spacing lines up
        // with the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        picturesRecycler.setLayoutManager(layoutManager);
        int dp5 = CommonUtil.dp2px(this, 5.0f);
        picturesRecycler.addItemDecoration(new SpaceItemDecoration(3, dp5, dp5));
        // With no item animator, selection changes redraw at once with no change animation.
        picturesRecycler.setItemAnimator(null);
        // Nested scrolling is off so the outer scroll view does all the scrolling and the grid
        // lays out at full height inside it.
        picturesRecycler.setNestedScrollingEnabled(false);
        picturesRecycler.setAdapter(shopImageAdapter);
    }

    /**
     * 初始化经营类型选择列表
     */
    private void setupRoleList() {
        roleAdapter = new ShopRoleSelectAdapter(this, null);
        // The role list takes a single choice, and submit reads only getFirstSelectedPosition from
        // it.
        roleAdapter.setMaxSelectCount(1);
        roleAdapter.setAutoDeselectOldest(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        roleRecycler.setLayoutManager(layoutManager);
        // The role grid has two columns with 8.5dp and 5dp spacing, converted to pixels for the
        // current density.
        int dp8p5 = CommonUtil.dp2px(this, 8.5f);
        int dp5 = CommonUtil.dp2px(this, 5.0f);
        roleRecycler.addItemDecoration(new SpaceItemDecoration(2, dp8p5, dp5));
        roleRecycler.setItemAnimator(null);
        roleRecycler.setNestedScrollingEnabled(false);
        roleRecycler.setAdapter(roleAdapter);
    }

    /**
     * 初始化主营信息输入框：更新字数显示
     */
    private void setupMainInfoWatcher() {
        mainInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the count against 100, e.g. 37 characters gives "37/100"; this watcher
                // only displays the count and does not cut the text.
                mainLengthText.setText(s.length() + "/100");
            }
        });
    }

    private void setupCategoryList() {
        categoryAdapter = new ShopCategorySelectAdapter(this, null);
        // Any number of categories may be picked and each can be toggled off; submit joins the
        // chosen names with commas.
        categoryAdapter.setMaxSelectCount(Integer.MAX_VALUE);
        categoryAdapter.setDeselectable(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        categoryRecycler.setLayoutManager(layoutManager);
        int dp7 = CommonUtil.dp2px(this, 7.0f);
        categoryRecycler.addItemDecoration(new SpaceItemDecoration(3, dp7, dp7));
        categoryRecycler.setItemAnimator(null);
        categoryRecycler.setNestedScrollingEnabled(false);
        categoryRecycler.setAdapter(categoryAdapter);
    }

    private void setupLocationMap() {
        // The fragment is created with false and placed into the location map container; commit is
        // asynchronous, so the fragment is not attached yet when this method returns.
        pointPickFragment = BasePointPickFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_location_map_container, pointPickFragment).commit();
        // 将选点地图容器注册到滚动布局
        scrollView.addExcludedView(locationMapContainer);
        // A tap on the overlay above the small map opens the full picker activity; the picked
        // point then comes back through onActivityResult.
        mapClickView.setOnClickListener(this::onLocationClick);
        maxMapContainer.setOnClickListener(MarketRenderActivity::onMaxMapClick);
        // The clear button's visibility follows the address text, so it shows only when there is
        // something to clear.
        locationText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats both null and a zero-length text as empty.
                if(TextUtils.isEmpty(s))
                {
                    clearLocationButton.setVisibility(View.GONE);
                }
                else
                {
                    clearLocationButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher above, which hides this button; the stored
                // location is kept, so submit will then stop at the address check.
                locationText.setText("");
            }
        });
    }

    private void onLocationClick(View v) {
        requestPickLocation();
    }

    private static void onMaxMapClick(View view) {

    }

    /**
     * 计算 target 相对 container 左上角的偏移量
     *
     * @param container 参照容器
     * @param target    目标 View
     * @return {x, y} 相对 container 的偏移（像素）
     */
    private int[] getRelativeOffset(View container, View target) {
        // Both positions are in screen pixels, so their difference is the target's place inside
        // the container. E.g. a target at y=900 in a container at y=-300 gives 1200. When the
        // container is the scrolled content, the two move together, so the result is the same at
        // any scroll position.
        int[] targetLoc = new int[2];
        target.getLocationOnScreen(targetLoc);
        int[] containerLoc = new int[2];
        container.getLocationOnScreen(containerLoc);

        int[] offset = new int[2];
        for (int i = 0; i < 2; i++) {
            offset[i] = targetLoc[i] - containerLoc[i];
        }
        return offset;
    }

    /**
     * 提交前错误校验：带 Toast 错误提示，并平滑滚动到有问题的位置
     *
     * @param message    错误提示文本
     * @param errorView  出错位置的 View（会滚动到它）
     */
    private void showErrorAndScroll(String message, View errorView) {
        // The toast comes first, so the message shows even when the scroll ends up not moving.
        ToastUtil.show(this, message);
        // 计算报错控件在内容区域中的垂直偏移
        int viewTop = getRelativeOffset(scrollContainer, errorView)[1];
        // 让视图显示在屏幕中间：scrollView 可视高度的一半
        int visibleHeight = scrollView.getHeight();
        // Aims the card's top at the middle of the visible area. E.g. viewTop 1200 and height 800
        // give scrollTo 800; a card near the top gives a negative target.
        int scrollTo = viewTop - visibleHeight / 2;
        // 平滑滚动
        scrollView.smoothScrollTo(0, scrollTo, 500);
    }

    /**
     * 执行提交：逐项校验，空值 Toast + 滚动定位到对应输入框
     */
    private void submit() {
        // 1. 商铺名称
        String shopName = shopNameEdit.getText().toString();
        // Checks run in the form's top-to-bottom order and each returns on failure, so only the
        // first problem is reported. A name of only spaces is not empty and passes.
        if (TextUtils.isEmpty(shopName)) {
            showErrorAndScroll("请输入店铺或单位名称！", shopNameCard);
            return;
        }

        // 2. 经营位置
        if (location == null) {
            // location stays null until a point comes back from the picker, so typed text alone
            // cannot satisfy this.
            showErrorAndScroll("请在地图上选择经营位置！", locationCard);
            return;
        }
        String locationDesc = locationText.getText().toString();
        // The address text can be cleared with the clear button while location is still set, so it
        // needs its own check.
        if (TextUtils.isEmpty(locationDesc)) {
            showErrorAndScroll("请填写经营地址！", locationCard);
            return;
        }

        // 经营地址转经纬度
        LatLng latLng = LocationUtils.locationToLatLng(location);

        // 3. 经营类目
        List<IdNameBean> category = categoryAdapter.getSelectedItems();
        // The null check covers an adapter that has no selection list yet.
        if (category == null || category.isEmpty()) {
            showErrorAndScroll("请选择经营类目！", categoryCard);
            return;
        }

        // 4. 经营类型
        int roleIndex = roleAdapter.getFirstSelectedPosition();
        // A negative position means no role is selected.
        if (roleIndex < 0) {
            showErrorAndScroll("请选经营类型！", roleCard);
            return;
        }

        // 5. 主营信息
        Editable mainInfoEditable = mainInfoEdit.getText();
        // Main info is only checked for being empty; its length is not checked against the 100
        // shown in the counter.
        if (TextUtils.isEmpty(mainInfoEditable)) {
            showErrorAndScroll("请填写主营信息！", mainInfoCard);
            return;
        }

        // 6. 门脸照片
        List<String> images = shopImageAdapter.getSelectedPaths();
        // At least one photo path is required, and only index 0 is sent.
        if (images == null || images.isEmpty()) {
            showErrorAndScroll("请上传门脸照片！", picturesCard);
            return;
        }

        // 7. 联系人
        String contactName = contactNameEdit.getText().toString();
        // Contact name and phone share one card, so both scroll to the same place.
        if (TextUtils.isEmpty(contactName)) {
            showErrorAndScroll("请输入联系人姓名！", contactsCard);
            return;
        }

        // 8. 联系人手机号
        String phone = phoneEdit.getText().toString();
        // An empty phone gets its own message before the length check.
        if (TextUtils.isEmpty(phone)) {
            showErrorAndScroll("请输入联系人手机号码！", contactsCard);
            return;
        }
        // Only the length is checked here. E.g. a 10-character entry is rejected, and any 11
        // characters pass.
        if (phone.length() != 11) {
            showErrorAndScroll("请输入正确的手机号码！", contactsCard);
            return;
        }

        // 将经营类目名称以','拼接
        StringBuilder categorySb = new StringBuilder();
        // The first flag puts commas only between names. E.g. names A, B and C give "A,B,C", and a
        // single name gives no comma.
        boolean first = true;
        for (IdNameBean bean : category) {
            if (first) {
                first = false;
            } else {
                categorySb.append(',');
            }
            categorySb.append(bean.getName());
        }

        // 经营类型
        IdNameBean role = (IdNameBean) roleAdapter.getItem(roleIndex);

        // 主营信息
        String mainInfo = mainInfoEditable.toString();

        // 只取一张照片
        String imagePath = images.get(0);
        // Longitude is passed before latitude, both from the converted point; province, city and
        // county come straight from the picked location. The reply comes back to this activity
        // through onSuccess or onError.
        EnterpriseMapApi.addEnterprise(shopName,
                                          locationDesc,
                                          categorySb.toString(),
                                          role.getId(),
                                          mainInfo,
                                          imagePath,
                                          contactName,
                                          phone,
                                          latLng.longitude,
                                          latLng.latitude,
                                          location.getState(),
                                          location.getCity(),
                                          location.getCounty(),
                                          this);
    }

    /**
     * The location picker is opened for the business address, so onPointPicked will accept the
     * result.
     */
    private void requestPickLocation() {
        openLocationPicker(true);
    }

    private void openLocationPicker(boolean isLocation) {
        // Set before launching because onPointPicked ignores points while this is false;
        // onActivityResult clears it afterwards.
        pickingLocation = isLocation;

        // With no point yet, the picker starts at 0,0; otherwise it reopens at the current point.
        // 9600 is the request code that onActivityResult checks for.
        if (location == null) {
            PickMapPointActivity.launchForResult(this, 0.0, 0.0, 9600);
        } else {
            PickMapPointActivity.launchForResult(this, location.getLatitude(), location.getLongitude(), 9600);
        }

    }

    /**
     * "main" fills the category list and "account_kind" fills the role list; a missing or empty
     * list leaves that adapter unchanged.
     */
    private void bindOptions(BaseBean returnData) {
        List<IdNameBean> dataList = returnData.getDataList("main", IdNameBean.class);
        if (dataList != null && !dataList.isEmpty()) {
            categoryAdapter.setData(dataList);
            categoryAdapter.notifyDataSetChanged();
        }
        dataList = returnData.getDataList("account_kind", IdNameBean.class);
        if (dataList != null && !dataList.isEmpty()) {
            roleAdapter.setData(dataList);
            roleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With nothing focused there is no field to compare against, so the event passes straight
        // through.
        View view = getCurrentFocus();
        if (view == null) {
            return super.dispatchTouchEvent(ev);
        }
        float x = ev.getRawX();
        float y = ev.getRawY();
        Rect rect = new Rect();
        //取得当前焦点的View的矩形区域
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The rect is built in screen coordinates so it can be compared with the raw touch
        // position.
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

        // A touch outside the focused field clears its focus, and the focus listeners then reset
        // the keyboard; the touch itself is still dispatched normally below.
        if (!rect.contains((int) x, (int) y)) {
            view.clearFocus();
        }
        // Logs the focused view's bounds and the touch position on every touch while a view has
        // focus.
        LogUtil.error("dispatchTouchEvent", view.getClass()
                .getSimpleName() + ": rect:(l:" + rect.left + " r:" + rect.right + " t:" + rect.top + " b:" + rect.bottom + " pos:(x:" + x + ", y:" + y + ")");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the location picker are handled; other request codes return after the
        // super call.
        if (requestCode != 9600) {
            return;
        }
        // A cancelled pick does nothing except clear the flag. With no data, onPointPicked gets
        // null and returns at once.
        if (resultCode == RESULT_OK) {
            HWLocation location = null;
            if (data != null) {
                location = AppInfoUtil.getParcelableExtra(data, "extra.location", HWLocation.class);
            }
            // This must run before pickingLocation is cleared, because onPointPicked only stores
            // the point while the flag is true.
            onPointPicked(location);
        }
        // Cleared on every picker result, including a cancel, so later callbacks from the fragment
        // cannot overwrite the stored point.
        pickingLocation = false;
    }

    @Override
    public Point getMapOffset() {
        // A zero offset is reported to the fragment for its map.
        return new Point(0, 0);
    }

    @Override
    public void onMapLoaded() {
        // The survey polygon is drawn once the fragment reports its map loaded, with fill and
        // stroke colours taken from resources.
        pointPickFragment.drawPolygon(SurveyArea.areaVertices, getResources().getColor(R.color.map_area_mark_fill), getResources().getColor(R.color.map_area_mark_stroke), true);
    }

    @Override
    public boolean checkPermissions(String[] permissions, int requestCode) {
        // Permission requests from the fragment go through AppUtils with a location rationale
        // message and the caller's request code.
        return AppUtils.requestPermissionsForActivity(this, permissions,
                "为了定位您附近的地点，废废需要您的授权来获得所在位置。", requestCode);
    }

    @Override
    public void onPointPicked(HWLocation location) {
        // A null point is ignored, which also covers a picker result that came back without data.
        if (location == null) {
            return;
        }
        // Both the fragment and onActivityResult call this, but the point is stored only during a
        // pick started by openLocationPicker.
        if (pickingLocation) {
            this.location = location;
            // The coordinate type is set to 1 on the stored object; submit later converts this
            // same object with locationToLatLng.
            location.setCoordinateType(1);
            // The feature name is used as the address when present; otherwise a description is
            // built from the location fields.
            if (TextUtils.isEmpty(location.getFeatureName())) {
                locationText.setText(LocationUtils.describeLocation(location));
            } else {
                locationText.setText(location.getFeatureName());
            }
            // 同步到选点地图
            pointPickFragment.setPickedLocation(location);
        }
    }

    @Override
    public void onLocationFound(HWLocation location) {

    }

    @Override
    public void onPickerUpdated() {

    }

    @Override
    public void onPickerReset() {

    }


    @Override
    public void onSuccess(BaseBean returnValue, JsonElement data, int requestMode) {
        // Modes other than 2 and 3 are ignored.
        switch (requestMode) {
            case 2 -> bindOptions(returnValue);
            case 3 -> {
                // 提交成功
                ToastUtil.show(this, returnValue.getMsg());
                // The screen closes only after a successful submit, once the toast is shown.
                finish();
            }
        }
    }


    @Override
    public void onError(BaseBean bb, JsonElement response, int requestMode) {
        // Every failed request, whether loading options or submitting, only shows the server
        // message; the form and its contents stay as they are.
        ToastUtil.show(this, bb.getMsg());
    }

    @Override
    public void onRefresh() {
        // This is called on first load and from the refresh listener, and each reply binds the
        // option lists again.
        EnterpriseMapApi.getEnterpriseMap(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HashSet<String> grantedPermissions = new HashSet<>();
        HashSet<String> deniedPermissions = new HashSet<>();
        // The results are sorted into granted and denied sets, and a single flag records whether
        // every permission was granted.
        boolean allGranted = AppUtils.parsePermissionResults(permissions, grantResults, grantedPermissions,
                                                             deniedPermissions
        );
        // The fragment is only told when it exists; it receives the request code so it can match
        // the result to its own request.
        if (pointPickFragment != null) {
            pointPickFragment.onPermissionResult(allGranted, grantedPermissions, deniedPermissions, requestCode);
        }
    }


    /**
     * No extras are needed, because the form starts empty and loads its options itself.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MarketRenderActivity.class);
    }

    public static void start(Context context) {
        // Both launchers build the same intent and go through startActivitySafely; this one takes
        // any Context, the next one an Activity.
        startActivitySafely(context, createIntent(context));
    }

    public static void startFromActivity(Activity activity) {
        startActivitySafely(activity, createIntent(activity));
    }
}
