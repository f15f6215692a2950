/*
 * Edits a company's main business categories and operating address and saves them to the server.
 * Categories are picked in SortActivity under request code 100. They are kept as a list plus three
 * strings: space-joined names for display, comma-joined ids, and comma-joined names used to reopen
 * SortActivity with the current choice. The address comes from AddressPopupWindow, which also
 * supplies the area id. Saving posts to Urlapi/addMainCampInfo; on success the screen finishes and
 * refreshUserInfo sets a cache flag, posts CompanyInfoSavedEvent, and may open BaojiaAuthActivity.
 * Both back paths ask the user to confirm before leaving.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.beans.CompanyInfoSavedEvent;
import com.milevik.qixinginfo.dialog.AddressPopupWindow;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.model.SortChooseVo;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCompanyActivity extends ThemePermissionsActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and used only to choose the realName value sent on save.
     */
    private UserVO currentUser;
    private TextView companyAddressView;
    private TextView mainCampView;
    /**
     * The chosen categories; saving is refused while this is empty, and it is sent serialized with
     * fastjson as "mainCamp".
     */
    private List<SortChooseVo> sortList;
    private TextView saveSortView;
    private LinearLayout provinceLayout;
    private String sortNames = "";
    private String sortIds = "";
    private String sortNamesCsv = "";
    /**
     * The area id from the last popup choice; "" until the user picks an address.
     */
    private String addressId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_company_layout);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        this.currentUser = UserManager.getInstance().getUser();
        initView();
        initNavigationBar();
    }

    private void initView() {
        this.sortList = new ArrayList<>();
        this.mainCampView = (TextView) findViewById(R.id.tv_user_com_zhuying);
        this.mainCampView.setOnClickListener(this);
        this.provinceLayout = (LinearLayout) findViewById(R.id.ll_user_province);
        this.provinceLayout.setOnClickListener(this);
        this.companyAddressView = (TextView) findViewById(R.id.tv_user_address);
        this.saveSortView = (TextView) findViewById(R.id.tv_save_sort);
        this.saveSortView.setOnClickListener(this);
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        this.navigationBar.setOnBackClickListener(this, new int[]{2});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_province:
                AddressPopupWindow addressPopup = new AddressPopupWindow(this, false);
                if (!isFinishing()) {
                    addressPopup.show();
                    addressPopup.setOnAddressSelectedListener(new AddressPopupWindow.OnAddressSelectedListener() {
                        @Override
                        public void onAddressSelected(String province, String province_id, String city, String city_id, String area, String area_id) {
                            // The displayed text is space-separated, e.g. "P C A", while only the
                            // area id is kept for the request.
                            SetCompanyActivity.this.addressId = "";
                            SetCompanyActivity.this.companyAddressView.setText(province + " " + city + " " + area);
                            SetCompanyActivity.this.addressId = area_id;
                        }
                    });
                    return;
                }
                return;
            case R.id.tv_user_com_zhuying:
                Intent sortIntent = new Intent();
                sortIntent.setClass(this, SortActivity.class);
                // Rebuilds the current selection so SortActivity opens with it already chosen. The
                // id and name arrays are paired by index, which needs both to have the same count;
                // that holds while no name contains a comma.
                if (!TextUtils.isEmpty(this.sortIds) && !TextUtils.isEmpty(this.sortNamesCsv)) {
                    List<SortChooseVo> list = new ArrayList<>();
                    // split drops the trailing empty string, so "3,8," becomes ["3","8"].
                    String[] ids = this.sortIds.split(",");
                    String[] names = this.sortNamesCsv.split(",");
                    for (int i = 0; i < ids.length; i++) {
                        SortChooseVo vo = new SortChooseVo();
                        vo.setId(Integer.parseInt(ids[i]));
                        vo.setName(names[i]);
                        list.add(vo);
                    }
                    // An ArrayList is Serializable, so the cast lets the list travel as an extra.
                    sortIntent.putExtra("sortList", (Serializable) list);
                }
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(sortIntent, 100);
                return;
            case R.id.tv_save_sort:
                saveCompany();
                return;
            default:
                return;
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        new AlertDialog2(this).buildView().setTitle("确认关闭").setMessage("您尚未保存信息，是否退出").setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCompanyActivity.this.finish();
            }
        }).setNegativeButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCompanyActivity.this.saveCompany();
            }
        }).show();
    }

    /**
     * Fills tel and realName first, then validates categories and address. Either missing part
     * returns with a toast before any request is sent.
     */
    private void saveCompany() {
        UserVO user = UserManager.getInstance().getUser();
        Map<String, String> map = new HashMap<>();
        map.put("tel", user.getPhone());
        if (this.currentUser == null || TextUtils.isEmpty(this.currentUser.getReal_name()) || !CommonUtil.isUserLogin()) {
            // Sent in place of a real name when there is no user, no name, or no login.
            map.put("realName", "尚未登录");
        } else {
            map.put("realName", this.currentUser.getReal_name());
        }
        if (this.sortList.size() <= 0) {
            ToastUtil.show(this, "请完善公司主营");
            return;
        }
        map.put("mainCamp", JSON.toJSONString(this.sortList));
        if (TextUtils.isEmpty(this.companyAddressView.getText())) {
            ToastUtil.show(this, "请完善经营地址");
            return;
        }
        map.put("address", this.companyAddressView.getText().toString());
        map.put("addressId", this.addressId);
        // Sent with its trailing comma, e.g. "3,8,".
        map.put("ids", this.sortIds);
        HttpManager.createJsonBuilder().buildPostRequest(ApiConfig.SERVER_URL + "Urlapi/addMainCampInfo").params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String content, int position) {
                LogUtil.i("hxx", "content= suc=" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getBoolean("suc")) {
                        ToastUtil.show(SetCompanyActivity.this, "保存成功");
                        // finish runs before refreshUserInfo; that request's callback still uses
                        // this activity as the context for starting BaojiaAuthActivity.
                        SetCompanyActivity.this.finish();
                        SetCompanyActivity.this.refreshUserInfo();
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.show(SetCompanyActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int position) {
                ToastUtil.show(SetCompanyActivity.this, "保存失败，请稍后重试");
            }
        });
    }

    /**
     * The response body is ignored: any successful response sets the has_main_info flag and posts
     * CompanyInfoSavedEvent, and errors are dropped silently.
     */
    private void refreshUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserManager.getInstance().getUser().getUserId());
        PostRequest2 request = HttpManager.createJsonBuilder().buildPostRequest(ApiConfig.API_URL + "nuto");
        request.params(map).build().execute(new ResultCallback<String>() {
            @Override
            public void onResponse(String response, int id) {
                // A "from" extra equal to 1 sends the user on to BaojiaAuthActivity once the
                // refresh answers.
                if (SetCompanyActivity.this.getIntent().getIntExtra("from", 0) == 1) {
                    Intent ic = new Intent();
                    ic.setClass(SetCompanyActivity.this, BaojiaAuthActivity.class);
                    SetCompanyActivity.this.startActivity(ic);
                }
                MmkvCache.getInstance().put("has_main_info", true);
                EventBus.getDefault().post(new CompanyInfoSavedEvent());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Only data being non-null is checked, not resultCode. For the list [(3,"A"),(8,"B")] the
     * fields become sortNames "A B ", sortIds "3,8," and sortNamesCsv "A,B,".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            // The strings are reset before the += loop so that a new selection replaces the old
            // one instead of being appended to it.
            if (!TextUtils.isEmpty(this.sortNames)) {
                this.sortNames = "";
            }
            if (!TextUtils.isEmpty(this.sortIds)) {
                this.sortIds = "";
            }
            if (!TextUtils.isEmpty(this.sortNamesCsv)) {
                this.sortNamesCsv = "";
            }
            if (this.sortList != null && this.sortList.size() > 0) {
                this.sortList.clear();
            }
            List<SortChooseVo> tempList = (List) data.getSerializableExtra("sortList");
            for (int i = 0; i < tempList.size(); i++) {
                this.sortNames += tempList.get(i).getName() + " ";
                this.sortIds += tempList.get(i).getId() + ",";
                this.sortNamesCsv += tempList.get(i).getName() + ",";
            }
            // The list is cleared above and then refilled, so it always matches the three strings
            // built in the loop.
            this.sortList.addAll(tempList);
            this.mainCampView.setText(this.sortNames);
        }
    }

    /**
     * super is not called, so hardware back never closes the screen directly; it closes only
     * through the dialog's exit button or a successful save.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog2(this).buildView().setTitle("确认关闭").setMessage("您尚未保存信息，是否退出").setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCompanyActivity.this.finish();
            }
        }).setNegativeButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCompanyActivity.this.saveCompany();
            }
        }).show();
    }
}
