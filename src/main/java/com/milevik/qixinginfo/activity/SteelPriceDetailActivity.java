/*
 * Shows one mill's price detail screen, filled from server requests through HttpManager. onCreate
 * binds the views and then starts loadDetail, whose response fills the header, logo, contacts, tax
 * label and price table, logs a view, and wires the navigate and share buttons. The three tabs
 * share one RecyclerView, priceList, and switchTab swaps its adapter between the price and history
 * adapters. History is fetched only when its tab first opens with an empty list. A non-empty
 * type_cate extra changes the title and is forwarded to every request, and a LoginEvent reloads
 * the detail.
 */
package com.milevik.qixinginfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.api.ProductApi;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.network.callback.FollowPayCallback;
import com.milevik.qixinginfo.adapter.SteelPriceDetailContactAdapter;
import com.milevik.qixinginfo.adapter.SteelPriceDetailHistoryAdapter;
import com.milevik.qixinginfo.adapter.SteelPriceDetailPriceAdapter;
import com.milevik.qixinginfo.beans.LoginEvent;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.SteelContactsBean;
import com.milevik.qixinginfo.bean.SteelDetailHistoryBean;
import com.milevik.qixinginfo.bean.SteelDetailPriceBean;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.CallbackAdapter;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.util.AppUtils;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钢厂价格详情/纸厂价格详情
 */
public class SteelPriceDetailActivity extends ThemePermissionsActivity implements View.OnClickListener {


    /**
     * Contact rows; after a load it shows at most three entries until the "more" link expands it
     * to the full list.
     */
    private RecyclerView contactList;
    /**
     * One list view shared by the price and history tabs; switchTab and loadHistory decide which
     * adapter it holds at any moment.
     */
    private RecyclerView priceList;
    private RelativeLayout priceTab;
    private TextView priceTabText;
    private RelativeLayout historyTab;
    private TextView historyTabText;
    private RelativeLayout remarksTab;
    private TextView remarksTabText;
    private TextView remarkText;
    private TextView tvTitle;
    /**
     * Badge with the unread history count from no_read_sum; it is hidden once the history tab is
     * opened, until the next detail load sets it again.
     */
    private TextView historyNumText;
    private TextView contactMoreText;
    private View contactDivider;
    private TextView logoText;
    private TextView addressText;
    private TextView priceDateText;
    private TextView navigateButton;
    private TextView moreText;
    private TextView taxText;
    private RelativeLayout logoLayout;
    private ImageView logoImage;
    private LinearLayout pricePanel1;
    private LinearLayout pricePanel2;
    private LinearLayout contactLayout;
    private TextView tvName;
    private SteelPriceDetailContactAdapter contactAdapter;
    private SteelPriceDetailPriceAdapter priceAdapter;
    private SteelPriceDetailHistoryAdapter historyAdapter;


    /**
     * Full contact list from the last detail response; it is replaced by a new list object on each
     * load, and the adapter may hold only a three-item sublist of it.
     */
    private List<SteelContactsBean> contacts = new ArrayList<>();
    /**
     * Backing list handed to priceAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private List<SteelDetailPriceBean> mList = new ArrayList<>();
    /**
     * Backing list for historyAdapter; while it is empty, opening the history tab triggers
     * loadHistory.
     */
    private List<SteelDetailHistoryBean> historyList = new ArrayList<>();

    /**
     * Sent as "id" in every request; getStringExtra returns null when the extra is absent.
     */
    private String factoryId = "";
    /**
     * A non-empty value switches the title and is added as "type_cate" to each request;
     * TextUtils.isEmpty treats null and "" alike.
     */
    private String typeCate = "";

    // 当前标签：1 价格，2 历史，3 备注
    private int currentTab = 1;
    /**
     * One dialog reused for every distance click; each call to showJuliDialog swaps in a newly
     * inflated layout.
     */
    private Dialog juliDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gangchang_price_detail);
        // initView must run first because initData configures the views it looks up and starts the
        // load that fills them.
        initView();
        initData();
    }


    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        contactList = findViewById(R.id.rv_contact);
        priceList = findViewById(R.id.rv_price);
        priceTab = findViewById(R.id.rl_price);
        priceTabText = findViewById(R.id.tv_price);
        historyTab = findViewById(R.id.rl_history);
        historyTabText = findViewById(R.id.tv_history);
        remarksTab = findViewById(R.id.rl_remarks);
        remarksTabText = findViewById(R.id.tv_remarks);
        remarkText = findViewById(R.id.tv_remark);
        moreText = findViewById(R.id.tv_more);
        contactDivider = findViewById(R.id.view_contact);
        contactLayout = findViewById(R.id.ll_contact);
        historyNumText = findViewById(R.id.tv_history_num);
        tvName = findViewById(R.id.tv_name);
        logoText = findViewById(R.id.tv_logo);
        logoLayout = findViewById(R.id.rl_logo);
        logoImage = findViewById(R.id.iv_logo);
        addressText = findViewById(R.id.tv_address);
        priceDateText = findViewById(R.id.tv_price_date);
        navigateButton = findViewById(R.id.btn_daohang);
        pricePanel1 = findViewById(R.id.ll_price1);
        pricePanel2 = findViewById(R.id.ll_price2);
        taxText = findViewById(R.id.tv_tax);
        contactMoreText = findViewById(R.id.tv_contact_more);

        priceTab.setOnClickListener(this);
        // Marks the price tab as selected to match the initial currentTab of 1.
        priceTab.setSelected(true);
        historyTab.setOnClickListener(this);
        remarksTab.setOnClickListener(this);
        contactMoreText.setOnClickListener(this);

        juliDialog = new Dialog(this);
        // requestWindowFeature has to be called before the dialog gets any content, so it is done
        // once here.
        juliDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            factoryId = intent.getStringExtra("id");
            typeCate = intent.getStringExtra("type_cate");
            if (!TextUtils.isEmpty(typeCate)) {
                tvTitle.setText("纸厂价格");
            }
        }
        contactList.setLayoutManager(new LinearLayoutManager(mContext));
        // Contact taps need a logged-in user; otherwise the login screen opens and nothing else
        // happens.
        contactAdapter = new SteelPriceDetailContactAdapter(new SteelPriceDetailContactAdapter.OnContactClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(SteelPriceDetailActivity.this);
                    return;
                }
                // A need_pay of "1" on the price row at the same position starts the payment flow;
                // any other value requests the phone number for that contact's id.
                if ("1".equals(mList.get(position).getNeed_pay())) {
                    ProductApi.getPayInfo(mList.get(position).getFpt(), new FollowPayCallback(SteelPriceDetailActivity.this));
                } else {
                    showContactPhone(contacts.get(position).getId());
                }
            }
        });

        contactList.setAdapter(contactAdapter);
        contactList.setNestedScrollingEnabled(false);
        priceList.setLayoutManager(new LinearLayoutManager(mContext));
        // Price rows start the payment flow only when the user is logged in and the row's need_pay
        // is "1"; other taps do nothing.
        priceAdapter = new SteelPriceDetailPriceAdapter(mList, new SteelPriceDetailPriceAdapter.OnPriceDetailClickListener() {
            @Override
            public void onPriceClick(int position) {
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(SteelPriceDetailActivity.this);
                    return;
                }
                if ("1".equals(mList.get(position).getNeed_pay())) {
                    ProductApi.getPayInfo(mList.get(position).getFpt(), new FollowPayCallback(SteelPriceDetailActivity.this));
                }
            }

            @Override
            public void onDistanceClick(int position) {
                // Opens the dialog that shows the row's short name, size requirement and example.
                showJuliDialog(mList.get(position));
            }
        });
        priceList.setAdapter(priceAdapter);
        priceList.setNestedScrollingEnabled(false);

        // 历史单
        historyAdapter = new SteelPriceDetailHistoryAdapter(historyList, new SteelPriceDetailHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onTitleClick(TextView view, int position) {
                // The row is marked read locally before the adjust screen opens, so is_read is "1"
                // and setSelected receives false.
                historyList.get(position).setIs_read("1");
                view.setSelected(TextUtils.isEmpty(historyList.get(position).getIs_read()));
                Intent intent = new Intent(SteelPriceDetailActivity.this, SteelDetailAdjustActivity.class);
                intent.putExtra("factory_id", factoryId);
                if (!TextUtils.isEmpty(typeCate)) {
                    // When typeCate is set, the fixed value "16" is passed instead of typeCate
                    // itself.
                    intent.putExtra("type_cate", "16");
                }
                intent.putExtra("id", historyList.get(position).getId());
                startActivity(intent);
            }
        });
        // Starts only after all three adapters exist, because the response handler updates them.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_price:
                switchTab(1);
                break;
            case R.id.rl_history:
                switchTab(2);
                break;
            case R.id.rl_remarks:
                switchTab(3);
                break;
            case R.id.tv_contact_more:
                // 查看全部联系方式
                contactAdapter.setContacts(contacts);
                contactMoreText.setVisibility(View.GONE);
                break;

        }
    }

    private void switchTab(int type) {
        // Tapping the tab that is already active does nothing, so history is not re-checked or
        // reloaded.
        if (currentTab == type) {
            return;
        }
        // The active tab's text uses gray_333 and the other two use gray_666.
        priceTabText.setTextColor(type == 1 ? getResources().getColor(R.color.gray_333) : getResources().getColor(R.color.gray_666));
        historyTabText.setTextColor(type == 2 ? getResources().getColor(R.color.gray_333) : getResources().getColor(R.color.gray_666));
        remarksTabText.setTextColor(type == 3 ? getResources().getColor(R.color.gray_333) : getResources().getColor(R.color.gray_666));
        priceTab.setSelected(type == 1);
        historyTab.setSelected(type == 2);
        remarksTab.setSelected(type == 3);
        pricePanel1.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        pricePanel2.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        remarkText.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // priceList is hidden only on tab 3, so it shows whichever adapter was last attached.
        priceList.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        // Tab 3 leaves the current adapter in place, so returning to tab 2 from tab 3 re-attaches
        // the history adapter.
        if (type == 1) {
            priceList.setAdapter(priceAdapter);
            priceAdapter.notifyDataSetChanged();
        } else if (type == 2) {
            priceList.setAdapter(historyAdapter);
            priceAdapter.notifyDataSetChanged();
        }
        if (type == 2) {
            historyNumText.setVisibility(View.GONE);
            // Fetches only while the list is empty, so a server reply with no rows leads to a new
            // request on each visit.
            if (historyList.size() <= 0) {
                loadHistory();
            }
        }
        // Set last because loadHistory's callback reads currentTab to decide whether to attach the
        // history adapter.
        currentTab = type;
    }

    /**
     * 拨打联系电话
     */
    private void showContactPhone(String id) {
        // Logs the call with addSteelMillLogCall, and the same response carries the phone number
        // that the call dialog shows.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", UserSession.getUserId());
        if (!TextUtils.isEmpty(typeCate)) {
            params.put("type_cate", typeCate);
        }
        HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + "SteelMill/addSteelMillLogCall")
                .params(params)
                .build()
                .execute(new CallbackAdapter(new BaseBeanCallback() {
                    @Override
                    public void onSuccess(BaseBean response, JsonElement dataJsonObject, int id) {
                        LogUtil.info("hxx", dataJsonObject.toString());
                        // The number is read from the "phone" key of the response's data object.
                        String phone = JsonUtil.getString(response.getData(), "phone");
                        AppUtils.showCallPhoneDialog(SteelPriceDetailActivity.this, "", "", phone);
                    }

                    @Override
                    public void onError(BaseBean response, JsonElement errorJsonObject, int id) {
                        // Shows the server's message, through a helper whose name implies it only
                        // shows it while this activity is active.
                        ToastUtil.showIfActive(SteelPriceDetailActivity.this, response.getMsg());
                    }
                }, 0));
    }

    /**
     * 钢厂信息
     */
    private void loadDetail() {
        // Requests the mill info for factoryId; the caller's uid goes along so the server can
        // answer per user.
        Map<String, String> params = new HashMap<>();
        params.put("id", factoryId);
        params.put("uid", UserSession.getUserId());
        if (!TextUtils.isEmpty(typeCate)) {
            params.put("type_cate", typeCate);
        }
        HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + "SteelMill/getSteelMillInfo")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    private void navigate(String lng, String lat, String companyName, View view) {
                        // Both coordinates must be non-empty; position_x is passed as longitude
                        // and position_y as latitude, and Double.parseDouble throws
                        // NumberFormatException on non-numeric text.
                        if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                            ToastUtil.show(SteelPriceDetailActivity.this, "商家未暂未维护地址");
                            return;
                        }
                        double long1 = Double.parseDouble(lng);
                        double lat1 = Double.parseDouble(lat);
                        AppUtils.showNavigationDialog(SteelPriceDetailActivity.this, companyName, long1, lat1);
                    }

                    private void share(String name, View v) {
                        // Shares a mini-program page whose path carries factoryId, so the shared
                        // link opens the same mill.
                        CommonUtil.shareMiniProgram(SteelPriceDetailActivity.this, name, "钢厂价格",
                                "pagesD/steelmill/details?id=" + factoryId, "");
                    }

                    // Only code 200 is handled; a missing key throws JSONException, which is
                    // caught and logged, leaving the views set before that key filled and the rest
                    // unchanged.
                    public void handleResponse(String result, int id) {
                        LogUtil.info("hxx",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject info = data.getJSONObject("info");
                                String name = info.getString("name");
                                String x = info.getString("position_x");
                                String y = info.getString("position_y");
                                tvName.setText(name);
                                // An image logo is used only when logo_type is "1" and the URL is
                                // non-empty; otherwise a coloured text badge is built.
                                if ("1".equals(info.getString("logo_type"))
                                        && !TextUtils.isEmpty(info.getString("logo_img_url"))) {
                                    // 图片
                                    String logoUrl = info.getString("logo_img_url");
                                    ImageLoader.loadImageNoPlaceholder(SteelPriceDetailActivity.this, logoUrl, logoImage);
                                } else {
                                    // Color.parseColor needs a form such as "#RRGGBB" and throws
                                    // IllegalArgumentException otherwise.
                                    logoLayout.setBackgroundColor(Color.parseColor(info.getString("logo_keyword_backgroup")));
                                    logoText.setTextColor(Color.parseColor(info.getString("logo_keyword_color")));
                                    String keyword = info.getString("logo_keyword");
                                    // Keeps at most four characters and breaks them into lines of
                                    // two, so "ABCDE" becomes "ABCD", then "AB\nCD\n", and trim
                                    // gives "AB\nCD"; "ABC" gives "AB\nC".
                                    keyword = keyword.length() > 4 ? keyword.substring(0, 4) : keyword;
                                    keyword = keyword.replaceAll("(.{2})", "$1\n");
                                    keyword = keyword.trim();
                                    logoText.setText(keyword);
                                }
                                addressText.setText(info.getString("address"));
                                remarkText.setText(info.getString("remark"));
                                int noRead = info.getInt("no_read_sum");
                                historyNumText.setText("" + noRead);
                                historyNumText.setVisibility(noRead > 0 ? View.VISIBLE : View.GONE);

                                String isTAx = info.getString("is_tax");
                                // An is_tax of "1" shows the tax-inclusive label; any other value
                                // shows the tax-exclusive one.
                                taxText.setText("1".equals(isTAx) ? "含税价格" : "不含税价格");
                                // 联系方式
                                String contactStr = info.getString("contacts");
                                contacts.clear();

                                // The field is rebound to a new list here, so the clear above only
                                // empties the old list.
                                contacts = JsonUtil.parseBeanList(JsonUtil.parse(contactStr), SteelContactsBean.class);
                                // More than three contacts shows the first three plus the "more"
                                // link; for example, 5 contacts show 3 with the link visible, and
                                // 3 contacts show all 3 with no link.
                                if (contacts.size() > 3) {
                                    contactAdapter.setContacts(contacts.subList(0, 3));
                                } else {
                                    contactAdapter.setContacts(contacts);
                                }
                                contactLayout.setVisibility(contacts.size() > 0 ? View.VISIBLE : View.GONE);
                                contactDivider.setVisibility(contacts.size() > 0 ? View.VISIBLE : View.GONE);
                                contactMoreText.setVisibility(contacts.size() > 3 ? View.VISIBLE : View.GONE);
                                // 钢厂表格价格
                                JSONObject priceDetail = data.getJSONObject("price_list");
                                // start_time from price_list is shown as the price date.
                                priceDateText.setText(priceDetail.getString("start_time"));
                                mList.clear();
                                // Refilled in place so priceAdapter, which holds mList, sees the
                                // new rows after the notify.
                                mList.addAll(JsonUtil.parseBeanList(JsonUtil.parse(priceDetail.getString("list")), SteelDetailPriceBean.class));
                                priceAdapter.notifyDataSetChanged();

                                // A view is recorded only after the response has been parsed up to
                                // this point.
                                recordView();

                                // Listeners are bound only on a successful load, capturing this
                                // response's coordinates and name; before that the navigate and
                                // more buttons do nothing.
                                navigateButton.setOnClickListener(v -> navigate(x, y, name, v));
                                moreText.setOnClickListener(v -> share(name, v));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 钢厂价格历史
     */
    private void loadHistory() {
        // Fetches only the first page of 50 rows; older entries are never requested.
        Map<String, String> params = new HashMap<>();
        params.put("id", factoryId);
        params.put("page", "1");
        params.put("list_rows", "50");
        params.put("uid", UserSession.getUserId());
        if (!TextUtils.isEmpty(typeCate)) {
            params.put("type_cate", typeCate);
        }
        HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + "SteelMill/getPriceLogList")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String result, int id) {
                        LogUtil.info("hxx",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject logList = data.getJSONObject("log_list");
                                historyList.clear();
                                // Rows come from log_list.data and are copied into the same list
                                // object that historyAdapter holds.
                                historyList.addAll(JsonUtil.parseBeanList(JsonUtil.parse(logList.getString("data")), SteelDetailHistoryBean.class));
                                // Puts the history adapter on the shared list once the data
                                // arrives, if the history tab is still shown.
                                if (currentTab == 2) {
                                    priceList.setAdapter(historyAdapter);
                                }
                                // Notified even when another tab is showing, so the rows are
                                // already current when the adapter is attached later.
                                historyAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 记录浏览
     */
    private void recordView() {
        // Fire-and-forget view log; the response is only logged and failures are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("id", factoryId);
        params.put("uid", UserSession.getUserId());
        if (!TextUtils.isEmpty(typeCate)) {
            params.put("type_cate", typeCate);
        }
        HttpManager.createFormBuilder()
                .url(ApiConfig.SERVER_URL + "SteelMill/addSteelMillLook")
                .params(params)
                .build()
                .execute(new ResultCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onSuccess(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    public void handleResponse(String result, int id) {
                        LogUtil.info("hxx",result);

                    }
                });
    }


    private void showJuliDialog(SteelDetailPriceBean bean) {
        // A new layout is inflated on each call, so the dialog always shows the tapped row's
        // values.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_steel_juli, null);
        TextView know = dialogView.findViewById(R.id.tv_know);
        TextView ok = dialogView.findViewById(R.id.tv_ok);

        TextView chicun = dialogView.findViewById(R.id.tv_chicun);
        TextView nameText = dialogView.findViewById(R.id.tv_name);

        TextView tvJuli = dialogView.findViewById(R.id.tv_juli);
        nameText.setText(bean.getShort_name());
        chicun.setText("尺寸要求：" + bean.getSize_require());
        tvJuli.setText("典型举例：" + bean.getExample());

        // Both buttons just dismiss the shared dialog.
        know.setOnClickListener(v -> onKnowClick(v));
        ok.setOnClickListener(v -> onOkClick(v));
        Window window = juliDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // An empty BitmapDrawable draws nothing, so only the inflated layout is visible as the
        // window background.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Taps outside the dialog do not close it; the buttons close it.
        juliDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only when it is not already showing, and the content below is set in
        // either case, replacing any earlier layout.
        if (!juliDialog.isShowing()) {
            juliDialog.show();
        }
        window.setContentView(dialogView);

    }

    /**
     * 关闭弹窗
     */
    private void onKnowClick(View view) {
        juliDialog.dismiss();
    }

    /**
     * 关闭弹窗
     */
    private void onOkClick(View view) {
        juliDialog.dismiss();
    }


    /**
     * After login the detail is reloaded so the uid-dependent data is fetched again; it runs on
     * the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so this destroyed activity gets no more LoginEvents.
        EventBus.getDefault().unregister(this);
    }


}
