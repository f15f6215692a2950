/*
 * Lists the contacts (name, avatar, phone) returned for the userId in the launching intent's
 * extras, in a pull-to-refresh list. Each onResume resets the state through reloadData and starts
 * a delayed pull-down refresh. Both refresh directions call initData. The reply must be a JSON
 * array, and its entries are appended to the shared list, after clearing it when reloading is set.
 * Tapping an entry's phone button opens a dialog. For two fixed pairings of the current and target
 * user ids it can dial the entry's number; for everyone else it offers the customer service
 * number.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.MsgContactAdapter;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.dialog.AlertDialog2;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.ApiPaths;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.model.MsgContactVO;
import com.milevik.qixinginfo.ui.pullrefresh.PullToRefreshBase;
import com.milevik.qixinginfo.ui.pullrefresh.PullToRefreshListView;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerActivity extends MPermissionsActivity implements View.OnClickListener, AdapterView.OnItemClickListener,MsgContactAdapter.ItemClickListener {
    private FrameLayout titleLayout;
    private TextView titleView;
    private ImageView backView;

    private PullToRefreshListView pullListView;
    private ArrayList<MsgContactVO> mListItems;
    private ListView mListView;
    private MsgContactAdapter adapter;
    /**
     * View ids handed to the adapter for each row of the scanner_item layout. They include the
     * phone button, whose taps come back through click.
     */
    private static final int[] itemIds = new int[] { R.id.itemImage, R.id.name_TV,R.id.phone_TV,R.id.phoneBtn};
    /**
     * Reset by reloadData and incremented after each parsed reply. It is not sent with the
     * request.
     */
    private int mCurIndex = 0;
    //是否刷新数据
    private boolean reloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feifei_scanner);
        LogUtil.info("dev--类名:", getClass().getSimpleName());

        titleLayout = (FrameLayout) findViewById(R.id.msg_contact_title);
        titleView = (TextView) titleLayout.findViewById(R.id.tv_title);
        titleView.setText("浏览人列表");
        backView = (ImageView) titleLayout.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.msgPullListView);
        // Loading on pull-up by gesture is off, but scroll-to-end loading is on. Either way
        // initData sends the same request.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);

        mListItems = new ArrayList<>();

        // The activity passes itself as the ItemClickListener, so row button taps reach click.
        adapter = new MsgContactAdapter(this,mListItems, R.layout.scanner_item,itemIds,this);

        mListView = pullListView.getRefreshableView();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉Pulling Down
                reloading = true;
                ScannerActivity.this.initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉Pulling Up

                ScannerActivity.this.initData();

            }
        });


        // Shows the current time as the last-updated label before any data arrives.
        updateLabel();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every return to the screen reloads from scratch, so the list is replaced when the reply
        // comes.
        reloadData(true);
    }
    /**
     * Sets whether the next successful reply replaces the list, resets the load counter, then
     * starts the pull-down refresh after a 500 ms delay.
     */
    public void reloadData(boolean val) {
        reloading = val;
        mCurIndex = 0;
        // 手动开始刷新
        pullListView.refreshDelayed(true, 500);

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    private void initData() {
        Bundle bundle = new Bundle();
        bundle = getIntent().getExtras();
        // The userId extra is both the request parameter and the adapter's targetUserId, which
        // click later compares against.
        String userId = bundle.getString("userId");
        adapter.targetUserId = userId;

        Map<String,String> params = new HashMap<String, String>();
        params.put("userId",userId);
        HttpManager.createFormBuilder()
                .url(ApiConfig.apiBaseUrl+ApiPaths.contactListPath)
                .params(params)
                .build()
                .enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show(getApplicationContext(), "网络错误");
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                    }

                    // A field of this callback object, so each request starts from false.
                    Boolean hasMore = false;
                    public void  handleResponse(String response, int id) {
                        // An empty body, or one containing "isSuc":0, counts as no data. Only the
                        // refresh indicators are reset, and the list keeps its items.
                        if(response.equals("") || response.indexOf("\"isSuc\":0")>=0) {
                            ToastUtil.show(getApplicationContext(), "无数据");
                            pullListView.onPullDownRefreshComplete();
                            pullListView.onPullUpRefreshComplete();
                            return;
                        }

                        try{
                            // The whole body must be a JSON array. Any other shape throws into the
                            // catch, where only the stack trace is printed.
                            JSONArray contactArr = new JSONArray(response);
                            ArrayList<MsgContactVO> dataArr = new ArrayList<MsgContactVO>();
                            for (int i = 0; i < contactArr.length(); i++) {
                                JSONObject contactObj = contactArr.getJSONObject(i);
                                MsgContactVO vo = new MsgContactVO();
                                String name = contactObj.getString("name");
                                String headImg = contactObj.getString("headImg");
                                String phone = contactObj.getString("phone");
                                vo.setHeadImg(headImg);
                                vo.setName(name);
                                vo.setPhone(phone);

                                dataArr.add(vo);
                            }

                            // A pull-down or reloadData(true) makes this reply replace the list;
                            // otherwise the rows are appended. For example, 20 items on screen
                            // plus a reply of 20 more without reloading gives 40.
                            if (reloading) {
                                mListItems.clear();
                                reloading = false;
                            }

                            mListItems.addAll(dataArr);
                            mCurIndex++;
                            // Twenty or more entries count as a full page.
                            hasMore = dataArr.size() >= 20;
                            adapter.notifyDataSetChanged();
                            pullListView.onPullDownRefreshComplete();
                            pullListView.onPullUpRefreshComplete();
                            pullListView.setHasMoreData(false);

                            // 利用当前系统时间更新最近刷新日期时间

                            updateLabel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Formats the current time as month, day and time for the pull header's last-updated text.
     */
    private void updateLabel() {

        // 显示上次刷新的时间
        String lastTime = DateUtils
                .formatMonthDayTime(System.currentTimeMillis());

        pullListView.setLastUpdatedLabel(lastTime);
    }
    @Override
    public void onClick(View v) {
        // Only the back icon is wired to this listener.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
    /**
     * Row taps are accepted but do nothing; phone button taps arrive through click instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void click(View v) {
        int vid = v.getId();
        // The tapped view's tag is read as the row's contact and captured for the dialog buttons.
        final MsgContactVO contact = (MsgContactVO) v.getTag();
        if (vid == R.id.phoneBtn) {
            String myId = UserManager.getInstance().getUser().getUserId();
            // Only these two pairings of current user id and target id see the contact's phone and
            // can dial it. Every other user gets the customer service prompt.
            if((myId.equals("5607") && adapter.targetUserId.equals("5607")) || (myId.equals("6826") && adapter.targetUserId.equals("5607"))) {
                new AlertDialog2(ScannerActivity.this)
                        .buildView()
                        .setTitle("联系商家")
                        .setMessage(contact.getPhone() + "\n\n欢迎合作洽谈")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ScannerActivity.this.dialContact(contact);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }else {
                new AlertDialog2(ScannerActivity.this)
                        .buildView()
                        .setTitle("联系商家")
                        .setMessage("\n您还不是vip客户，请联系客服\n")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callCustomerService(contact);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Logs a call_phone event and opens the dialer with the service number filled in. ACTION_DIAL
     * only fills the number and does not place the call.
     */
    private void callCustomerService(final MsgContactVO vo) {
        EventTracker.trackEvent(this, "call_phone", null, 1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:13000000000");
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Opens the dialer with the contact's phone appended to tel:, without logging an event.
     */
    private void dialContact(MsgContactVO vo) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + vo.getPhone());
        intent.setData(data);
        startActivity(intent);
    }

}
