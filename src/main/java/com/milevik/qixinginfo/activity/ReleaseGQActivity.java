/*
 * Collects a listing (title, category, quantity, price, description, up to 3 photos and a contact)
 * and posts it as a JSON body to the release endpoint. The integer type extra read in initView
 * sets the screen title and whether the category row shows, and submitRelease uses it to decide
 * whether a category is required and whether mainId or -1 goes out as productType. A default
 * contact is fetched on creation and can be replaced by one picked in ContactListActivity. A
 * category picked in SortGQ02Activity fills mainId, sortName and the unit labels through
 * onActivityResult. Both back paths show a confirm dialog that either closes the screen or runs
 * the same validation-then-post flow.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ChoosePhotoAdapter;
import com.milevik.qixinginfo.adapter.GongSearchAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.dialog.LoadingDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.manager.FullyGridLayoutManager;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.model.SearchVo;
import com.milevik.qixinginfo.model.SortChooseVo;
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

public class ReleaseGQActivity extends ThemePermissionsFragmentActivity implements View.OnClickListener {

    private TextView typeText;
    private RecyclerView mRvImg;
    private FullyGridLayoutManager gridLayoutManager;
    private ChoosePhotoAdapter photoAdapter;
    private List<String> photoPaths;
    private EditText titleEdit;
    private EditText sumEdit;
    private EditText priceEdit;
    private TextView priceNameText;
    private EditText introduceEdit;
    private RelativeLayout contactLayout;
    private TextView contactNameText;
    private TextView contactTelText;
    private TextView contactAddressText;
    /**
     * Read from the type intent extra with a default of 1 and sent as the type parameter; initView
     * treats any value other than 2 or 3 like 1.
     */
    private int type = 1;//1表示是发布供应，2表示求购，3表示发布设备
    private String titleText;//界面标题
    private ArrayList<String> photoList = new ArrayList<>();
    private LinearLayout sortLayout;
    private TextView unitsNameText;
    /**
     * Starts at -1 and is changed only in the dialog confirm branch of onClick; submitRelease
     * sends mainId rather than this value.
     */
    private int sortId = -1;
    /**
     * Null until loadDefaultContact finds an entry flagged default or the contact picker returns
     * one, and submitRelease will not post while it is null.
     */
    private ContactVO contactInfo;
    private String[] photoOptions = {"拍照", "从相册选择"};
    private TextView sortNameText;//dialog中显示的分类导航的具体文字
    private Dialog sortDialog;
    /**
     * Shown in the category dialog; its item clicks drill into child categories.
     */
    private GongSearchAdapter searchAdapter;
    /**
     * Backing list shared with searchAdapter. Both category loaders clear and refill this same
     * instance instead of replacing it, so the adapter's notifyDataSetChanged still reflects it.
     */
    private List<SearchVo> searchList;
    private TextView releaseText;
    private TextView releaseVipText;
    /**
     * Category id from the picker, kept as a string. It is empty until a category is chosen and is
     * sent as productType for every type except 3.
     */
    private String mainId = "";
    private String sortName = "";
    private LoadingDialog loadingDialog;
    /**
     * Builds a cancelable loading dialog, shows it, stores it in loadingDialog and then sleeps 100
     * ms on whatever thread runs it.
     */
    final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadingDialog = new LoadingDialog(ReleaseGQActivity.this, R.style.LoadingProgress, "正在上传，请稍后...");
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_gq_layout);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());
        // Records one analytics event each time the screen is created.
        EventTracker.trackEvent(this.getApplicationContext(), "fabuershoushebei", null, 1);
        // Order matters here. initView must run before initNavigationBar because it assigns
        // titleText from the type extra. It must also run before loadDefaultContact, whose
        // response writes into the contact TextViews that initView looks up.
        initView();
        initNavigationBar();
        loadDefaultContact();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 1);
        }
        sortLayout = findViewById(R.id.ll_choose_sort);
        unitsNameText = findViewById(R.id.tv_units_name);
        priceNameText = findViewById(R.id.tv_price_name);
        // Type 3 hides the category row and fixes the price and unit labels, since submitRelease
        // neither requires a category for it nor sends mainId. Types 2 and 1 show the row and
        // leave those labels for the category picker to fill in onActivityResult.
        if (type == 3) {
            titleText = "发布设备商城";
            sortLayout.setVisibility(View.GONE);
            priceNameText.setText("元");
            unitsNameText.setText("kg/个");
        } else {
            if (type == 2) {
                titleText = "发布需求";
                sortLayout.setVisibility(View.VISIBLE);
            } else {
                titleText = "发布货源";
                sortLayout.setVisibility(View.VISIBLE);
            }
        }

        // The photo list starts with one placeholder asset path. It is handed to
        // ChoosePhotoAdapter, which is capped at 3 selections, and later read back through
        // getPathsString.
        photoPaths = new ArrayList<>();
        photoPaths.add("assets://defaultRes/ic_photo.png");
        gridLayoutManager = new FullyGridLayoutManager(this, 3);
        titleEdit = findViewById(R.id.et_title);
        typeText = findViewById(R.id.tv_type);
        typeText.setOnClickListener(this);
        sumEdit = findViewById(R.id.et_sum);
        priceEdit = findViewById(R.id.et_price);
        introduceEdit = findViewById(R.id.et_introduce);
        contactLayout = findViewById(R.id.rl_contact);
        contactLayout.setOnClickListener(this);
        contactNameText = findViewById(R.id.tv_contact_name);
        contactTelText = findViewById(R.id.tv_contact_tel);
        contactAddressText = findViewById(R.id.tv_contact_address);

        releaseText = findViewById(R.id.tv_release);
        releaseText.setOnClickListener(this);
        releaseVipText = findViewById(R.id.tv_release_vip);
        releaseVipText.setOnClickListener(this);

        mRvImg = findViewById(R.id.rv_img);
        mRvImg.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        photoAdapter = new ChoosePhotoAdapter(this, photoPaths);
        photoAdapter.setMaxSelectCount(3);
        mRvImg.setAdapter(photoAdapter);

        searchList = new ArrayList<>();
        searchAdapter = new GongSearchAdapter(this, (ArrayList<SearchVo>) searchList);
        // Tapping a category writes its name and id into the dialog label when that label exists,
        // then replaces the list with that category's children, so each tap moves one level down.
        searchAdapter.setItemClickListener(new GongSearchAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(View view, SearchVo searchVo, int position) {
                if (sortNameText != null) {
                    sortNameText.setText(searchVo.getName());
                    // The id kept as the tag is read back and cast to int when the dialog's
                    // confirm button is pressed.
                    sortNameText.setTag(searchVo.getId());
                }

                loadChildCategories(searchVo);
            }
        });
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Depends on titleText, so it must run after initView has set it from the type.
        navigationBar.setCenterText(titleText, true);
        navigationBar.setOnBackClickListener(this, new int[]{2});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request code 6 is matched in onActivityResult, which reads the returned contactVo
            // extra.
            case R.id.rl_contact:
                Intent intent = new Intent(ReleaseGQActivity.this, ContactListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 6);
                break;
            // Going up one level queries the parents of the first listed entry by its sid. With an
            // empty list nothing is requested.
            case R.id.tv_back_forward:
                if (searchList != null && searchList.size() > 0) {
                    loadParentCategories(searchList.get(0));
                }
                break;
            // Accepts the dialog choice only when the label has text. Otherwise it shows a toast
            // and leaves the dialog open.
            case R.id.tv_pop_sure:
                if (TextUtils.isEmpty(sortNameText.getText().toString())) {
                    ToastUtil.show(this, "您尚未选择分类");
                    return;
                }
                typeText.setText(sortNameText.getText().toString());
                sortId = (int) sortNameText.getTag();
                if (sortDialog != null) {
                    sortDialog.dismiss();
                }
                break;
            case R.id.tv_release://发布
                submitRelease();
                break;
            // Request code 100 comes back with a SortChooseVo under the sort extra, handled in
            // onActivityResult.
            case R.id.tv_type:
                Intent intent1 = new Intent();
                intent1.setClass(this, SortGQ02Activity.class);
                startActivityForResult(intent1, 100);
                break;
        }
    }

    /**
     * Navigation-bar back shows the same dialog as the system back key. The positive button
     * finishes without posting, and the negative one runs submitRelease, which can still stop at
     * validation and leave the screen open.
     */
    @Override
    public void onBack() {
        AlertDialog2 alertDialog2 = new AlertDialog2(this).buildView();
        alertDialog2.setTitle("确认关闭").setMessage("您尚未发布，是否退出").setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseGQActivity.this.finish();
            }
        }).setNegativeButton("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRelease();
            }
        }).show();
    }


    /**
     * Checks the fields in this order: title, category (types 1 and 2 only), quantity, price,
     * description and contact. It stops at the first missing one with a toast, and only then shows
     * the progress dialog and posts. For example, with type 3 and no category chosen, the category
     * check is skipped and posting can go ahead.
     */
    private void submitRelease() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtil.show(this, "请填写标题");
            return;
        }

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
        if (contactInfo == null) {
            ToastUtil.show(this, "请添加联系人");
            return;
        }

        // The dialog is not cancelable, so it stays up for the whole request. onError, the parsed
        // response and the JSON-failure branch each dismiss it.
        final LoadingDialog submitDialog = new LoadingDialog(this, R.style.LoadingProgress, "正在发布，请稍后...");
        submitDialog.setCancelable(false);
        submitDialog.show();
        Map<String, String> params = new HashMap<>();// 上传参数
        // Reads the user id from UserManager's current user at submit time.
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("type", String.valueOf(type));
        params.put("title", titleEdit.getText().toString());
        params.put("num", sumEdit.getText().toString());
        params.put("price", priceEdit.getText().toString());

        // Type 3 sends productType -1 because it has no category. Other types send the picked
        // mainId.
        if (type == 3){
            params.put("productType", "-1");
        }else {
            params.put("productType", mainId);
        }
        params.put("name", contactInfo.getName());
        params.put("phone", contactInfo.getPhone());
        params.put("address", contactInfo.getAddress());
        // A missing coordinate is sent as 0, so the key is present in every request.
        if (!TextUtils.isEmpty(contactInfo.getCoordinate())) {
            params.put("coordinate", contactInfo.getCoordinate());
        } else {
            params.put("coordinate", "0");
        }

        params.put("content", introduceEdit.getText().toString());
        // imgArr is left out of the body when the adapter reports no paths, rather than sent
        // empty.
        String imgStr = photoAdapter.getPathsString();
        if (!TextUtils.isEmpty(imgStr)) {
            params.put("imgArr", imgStr);
        }

        HttpManager.createJsonBuilder().
                url(ApiConfig.BASE_URL + ApiPaths.RELEASE_GOODS).
                jsonParams(params).
                build().
                execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        submitDialog.dismiss();
                        ToastUtil.show(ReleaseGQActivity.this, e.getMessage() != null ? e.getMessage() : "发布失败");
                    }

                    public void handleResponse(String response, int id) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // isSuc arrives as a string and is parsed to a byte. A value of 0
                            // means rejection and the server's msg is toasted; any other number
                            // counts as success and closes the screen.
                            byte isSuc = Byte.parseByte(jsonObject.getString("isSuc"));
                            submitDialog.dismiss();
                            if (isSuc == 0) {
                                String error = jsonObject.getString("msg");
                                ToastUtil.show(ReleaseGQActivity.this, error);
                                LogUtil.info("hxx", "error ==" + error);
                            } else {
                                ToastUtil.show(ReleaseGQActivity.this, "发布成功");
                                ReleaseGQActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            submitDialog.dismiss();
                            ToastUtil.show(ReleaseGQActivity.this, "发布失败");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                if (data != null) {
                    // The contact picker returns the chosen contact as a Parcelable. The address
                    // line leaves out addressDetail when it is empty or the literal string null.
                    contactInfo = data.getParcelableExtra("contactVo");
                    contactNameText.setText("姓名：" + contactInfo.getName());
                    contactTelText.setText("电话：" + contactInfo.getPhone());
                    if (TextUtils.isEmpty(contactInfo.getAddressDetail()) || "null".equals(contactInfo.getAddressDetail())) {
                        contactAddressText.setText("地址：" + contactInfo.getSureAddress());
                    } else {
                        contactAddressText.setText("地址：" + contactInfo.getSureAddress() + contactInfo.getAddressDetail());
                    }
                }
                break;
            case 100:
                if (data != null) {

                    // Clears the previous category first, then takes name and id from the returned
                    // SortChooseVo.
                    if (!TextUtils.isEmpty(sortName)) {
                        sortName = "";
                    }
                    if (!TextUtils.isEmpty(mainId)) {
                        mainId = "";
                    }

                    SortChooseVo sortChooseVo = (SortChooseVo) data.getSerializableExtra("sort");
                    String s = sortChooseVo.getCompany();
                    // The company field is split on '/'. The part before the slash goes to the
                    // price label and the part after goes to the unit label, so "a/b" gives "a"
                    // and "b".
                    String[] parts = s.split("/");
                    sortName = sortChooseVo.getName();
                    // Converts the numeric id to the string form that submitRelease sends as
                    // productType.
                    mainId = sortChooseVo.getId() + "";
                    LogUtil.info("hxx", "mMainId--" + mainId);
                    typeText.setText(sortName);
                    priceNameText.setText(parts[0]);
                    unitsNameText.setText(parts[1]);
                }
        }
    }

    /**
     * Sends the entry's sid as sId in a form request to the father-category endpoint under
     * CATEGORY_BASE_URL. It then replaces searchList with the returned array of name, id and sid
     * objects.
     */
    private void loadParentCategories(SearchVo searchVo) {
        Map<String, String> params = new HashMap<>();
        params.put("sId", searchVo.getSid() + "");
        HttpManager.createFormBuilder().
                url(ApiConfig.CATEGORY_BASE_URL + "Urlapi/getProificationFather").
                params(params).
                build().
                execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    // Network failures are ignored here, and the current list stays as it is.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        if (response == null || TextUtils.isEmpty(response)) {
                            ToastUtil.show(ReleaseGQActivity.this, "暂无数据！");
                        }

                        JSONArray jsonArray = null;
                        try {
                            // The list is cleared only after the body parses as an array, so a
                            // malformed reply leaves the old entries. A bad element partway
                            // through the loop stops filling without notifying the adapter.
                            jsonArray = new JSONArray(response);

                            if (searchList != null && searchList.size() > 0) {
                                searchList.clear();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SearchVo vo = new SearchVo();
                                vo.setName(jsonObject.getString("name"));
                                vo.setId(jsonObject.getInt("id"));
                                vo.setSid(jsonObject.getInt("sid"));
                                searchList.add(vo);
                            }

                            searchAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Parses the reply the same way as loadParentCategories, but sends the entry's own id as sId
     * to the son endpoint. A tap therefore moves down by id, while the back button moves up by
     * sid.
     */
    private void loadChildCategories(SearchVo searchVo) {
        Map<String, String> params = new HashMap<>();
        params.put("sId", searchVo.getId() + "");
        HttpManager.createFormBuilder().
                url(ApiConfig.CATEGORY_BASE_URL + "Urlapi/getProificationSon").
                params(params).
                build().
                execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                            if (searchList != null && searchList.size() > 0) {
                                searchList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SearchVo vo = new SearchVo();
                                vo.setName(jsonObject.getString("name"));
                                vo.setId(jsonObject.getInt("id"));
                                vo.setSid(jsonObject.getInt("sid"));
                                searchList.add(vo);
                            }
                            searchAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the current user's contacts in a form request and adopts the entry whose isDefault
     * is 1. It fills the same three labels the contact picker fills.
     */
    private void loadDefaultContact() {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        HttpManager.createFormBuilder().
                url(ApiConfig.BASE_URL + ApiPaths.CONTACT_LIST).
                params(params).
                build().
                execute(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void handleResponse(String response, int id) {
                        // An empty body leaves contactInfo and the labels as they were.
                        if (response.isEmpty()) {
                            return;
                        }

                        // fastjson maps each array element onto ContactVO.
                        ArrayList<ContactVO> arrayList = (ArrayList<ContactVO>) JSON.parseArray(response, ContactVO.class);
                        if (arrayList != null) {
                            // The loop does not break, so if several entries are flagged default
                            // the last one wins.
                            for (final ContactVO vo : arrayList) {
                                if (vo.isDefault() == 1) {
                                    contactInfo = vo;
                                    contactNameText.setText("姓名：" + vo.getName());
                                    contactTelText.setText("电话：" + vo.getPhone());
                                    if (TextUtils.isEmpty(vo.getAddressDetail()) || "null".equals(vo.getAddressDetail())) {
                                        contactAddressText.setText("地址：" + vo.getSureAddress());
                                    } else {
                                        contactAddressText.setText("地址：" + vo.getSureAddress() + vo.getAddressDetail());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Overrides the system back key to show the same confirm dialog as onBack instead of closing
     * right away.
     */
    @Override
    public void onBackPressed() {
        AlertDialog2 alertDialog2 = new AlertDialog2(this).buildView();
        alertDialog2.setTitle("确认关闭").setMessage("您尚未发布，是否退出").setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseGQActivity.this.finish();
            }
        }).setNegativeButton("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRelease();
            }
        }).show();
    }
}
