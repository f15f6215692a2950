/*
 * Shows the signed-in user's contact entries in a pull-to-refresh list. From it the user can add,
 * edit, delete or mark an entry as default, or pick one to hand back to the calling screen.
 * onCreate builds the views, then the navigation bar, then starts the first load. loadContactList
 * refills the shared mListItems that the adapter reads, and refresh, resume, a successful delete
 * and a successful default change all end by calling it again. The delete and default requests
 * read the server's verdict from an isSuc flag and show its msg text on failure.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.ContactListAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.ContactVO;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.milevik.qixinginfo.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系方式列表
 */
public class ContactListActivity extends ThemePermissionsActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private ContactListAdapter contactAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and never replaced,
     * so the adapter keeps reading the same instance.
     */
    private ArrayList<ContactVO> mListItems;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read from the launch intent; the value 200 makes row taps do nothing instead of returning
     * the row to the caller.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_layout);
        LogUtil.info("hxx--" + "类名:", getClass().getSimpleName());
        EventTracker.trackEvent(getApplicationContext(), "lianxidizhi", null, 1);

        // initView must run first: it creates mListItems and the adapter that the load callback
        // writes into.
        initView();
        initNavigationBar();
        initData();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        // Taps on the right-hand button arrive in onRightFirst.
        navigationBar.setOnRightClickListener(this, new int[]{7});
    }

    @Override
    public void onRightFirst() {
        // Opens the editor with no extras, unlike onEdit, which passes from=100 and the tapped
        // contact.
        Intent intent = new Intent(ContactListActivity.this, AddContactActivity.class);
        startActivity(intent);
    }

    private void initData() {
        loadContactList();
    }

    /**
     * Posts the user id as a form and replaces the list with the JSON array in the reply.
     */
    private void loadContactList() {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.CONTACT_LIST)
                .params(params)
                .build()
                .enqueue(new ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the pull-to-refresh spinner on failure as well, so a failed refresh does
                // not keep spinning.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                ToastUtil.show(ContactListActivity.this, e.getMessage());
            }

            @Override
            public void onSuccess(String response, int id) {
                LogUtil.debug("ContactListActivity", "onResponse:" + response);
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // An empty body leaves the current rows untouched; otherwise the list is cleared
                // and refilled, so a reply holding two objects yields exactly two rows.
                if (!response.isEmpty()) {
                    mListItems.clear();
                    ArrayList<ContactVO> contactVOList = (ArrayList<ContactVO>) JSON.parseArray(response, ContactVO.class);
                    if (contactVOList != null) {
                        mListItems.addAll(contactVOList);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen becomes visible, including right after onCreate and after
        // returning from AddContactActivity, so saved edits show without a manual pull.
        initData();
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        mListItems = new ArrayList<ContactVO>();
        contactAdapter = new ContactListAdapter(this, mListItems);
        recyclerView =(RecyclerView) findViewById(R.id.rv_contact_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(contactAdapter);

        refreshLayout =(SwipeRefreshLayout) findViewById(R.id.sf_refresh);
        refreshLayout.setOnRefreshListener(this);

        contactAdapter.setOnContactActionListener(new ContactListAdapter.OnContactActionListener() {
            @Override
            public void onDelete(ContactVO vo, int position) {
                deleteContact(vo);
            }

            @Override
            public void onEdit(ContactVO vo, int position) {
                Intent intent = new Intent(ContactListActivity.this, AddContactActivity.class);
                intent.putExtra("from", 100);
                intent.putExtra("contactVo", vo);
                startActivity(intent);
            }

            @Override
            public void onSetDefault(ContactVO vo, int position) {
                setDefaultContact(vo);
            }

            @Override
            public void onItemClick(ContactVO vo, int position) {
                // With type 200 row taps are ignored; otherwise the row is returned under
                // contactVo with result code 1 and the screen closes.
                if (type == 200) return;
                Intent mIntent = new Intent();
                mIntent.putExtra("contactVo", vo);
                setResult(1, mIntent);
                finish();
            }
        });
    }

    private void deleteContact(ContactVO vo) {
        // A contact with a null or empty id is never sent to the server; the user only sees a
        // toast.
        if (vo.getId() == null || vo.getId().isEmpty()) {
            ToastUtil.show(ContactListActivity.this, "联系方式中至少有一条默认联系方式");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("contactId", vo.getId());
        HttpManager.createFormBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.CONTACT_DELETE)
                .params(params)
                .build()
                .enqueue(new ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(ContactListActivity.this, e.getMessage());
            }

            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // isSuc arrives as a string: 0 shows the server's msg, 1 reloads the list, and
                    // any other value does nothing.
                    byte isSuc = Byte.parseByte(object.getString("isSuc"));
                    if (isSuc == 0) {
                        String msg = object.getString("msg");
                        ToastUtil.show(ContactListActivity.this, msg);
                    } else if (isSuc == 1) {
                        loadContactList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setDefaultContact(ContactVO vo) {
        // Resends every field of the contact with isDefault forced to 1, as a JSON body rather
        // than the form used by load and delete.
        Map<String, String> params = new HashMap<>();
        params.put("contactId", vo.getId());
        params.put("userId", UserManager.getInstance().getUser().getUserId());
        params.put("name", vo.getName());
        params.put("phone", vo.getPhone());
        params.put("address", vo.getAddress());
        params.put("coordinate", vo.getCoordinate());
        params.put("isDefault", "1");

        HttpManager.createJsonBuilder()
                .url(ApiConfig.BASE_URL + ApiPaths.CONTACT_SET_DEFAULT)
                .params(params)
                .build()
                .enqueue(new ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(ContactListActivity.this, e.getMessage());
            }

            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    byte isSuc = Byte.parseByte(object.getString("isSuc"));
                    if (isSuc == 0) {
                        String msg = object.getString("msg");
                        ToastUtil.show(ContactListActivity.this, msg);
                    } else if (isSuc == 1) {
                        // On success the toast and the reload run 200 ms later, on a Handler
                        // created in this callback.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ToastUtil.show(ContactListActivity.this, "设置默认成功");
                                loadContactList();
                            }
                        }, 200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // A pull gesture repeats the load; either load callback stops the spinner.
        loadContactList();
    }
}
