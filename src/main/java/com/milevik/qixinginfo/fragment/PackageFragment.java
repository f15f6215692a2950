/*
 * Shows the signed-in user's wallet page: the profile name, phone and head image, wallet figures
 * loaded from two server endpoints, and a set of entries that open other screens.
 * onActivityCreated reads the current user, registers on the EventBus and calls initView, which
 * binds the views, fills in the profile and sends both requests. onResume sends them again. The
 * wallet response stores the withdrawable and unsettled amounts in fields that onClick later
 * passes to the withdraw screen. UserHolder events refresh the name and head image until onDestroy
 * unregisters the fragment.
 */
package com.milevik.qixinginfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.IncomeListActivity;
import com.milevik.qixinginfo.activity.MyIncomeActivity;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.activity.WithDrawActivity;
import com.milevik.qixinginfo.activity.WithdrawListActivity;
import com.milevik.qixinginfo.beans.UserHolder;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.builder.PostRequest2;
import com.milevik.qixinginfo.analytics.EventTracker;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.model.UserVO;
import com.milevik.qixinginfo.net.http.RequestSigner;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.ImageLoader;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private TextView bankCardText;//银行卡包
    private TextView productCenterText;//产品中心

    private TextView nameText;
    private TextView phoneText;
    private ImageView headImage;
    private ImageView recordButton;
    private TextView totalIncomeText;
    private TextView unsettledText;
    private TextView mTvYitixian;
    private LinearLayout allIncomeLayout;
    private LinearLayout unsettledIncomeLayout;
    private LinearLayout recordLayout;

    private TextView chargeText;
    private TextView redText;
    private TextView resetPwdText;
    private TextView helpCenterText;
    private LinearLayout billLayout;
    private TextView withdrawText;
    private TextView accountCenterText;

    private TextView packageCountText;
    /**
     * Snapshot of the user taken once in onActivityCreated; onEvent reads event.user instead and
     * does not update this field.
     */
    private UserVO user;

    /**
     * These hold "" until the wallet response arrives, so a withdraw click made before then passes
     * empty strings.
     */
    private String withdrawableAmount = "";   //可提现金额
    private String withdrawAmount = "";       //提现金额
    private String unsettledAmount = "";      //未结算金额


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_package, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before initView, which dereferences user to fill in the head image, name
        // and phone.
        user = UserManager.getInstance().getUser();
        //注册事件总线
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Binds every view from rootView and sets this fragment as the click listener on each tappable
     * one, so onClick dispatches on the view id; the income and count text views are only written
     * to. It must run after onCreateView has set rootView.
     */
    private void initView() {
        bankCardText = (TextView) rootView.findViewById(R.id.tv_yinhang_card);
        bankCardText.setOnClickListener(this);
        productCenterText = (TextView) rootView.findViewById(R.id.tv_product_center);
        productCenterText.setOnClickListener(this);

        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        headImage = (ImageView) rootView.findViewById(R.id.iv_head);

        recordButton = (ImageView) rootView.findViewById(R.id.btn_jilu);

        totalIncomeText = (TextView) rootView.findViewById(R.id.tv_zongshouyi);
        unsettledText = (TextView) rootView.findViewById(R.id.tv_weijiesuan);
        mTvYitixian = (TextView) rootView.findViewById(R.id.tv_yitixian);
        allIncomeLayout = (LinearLayout) rootView.findViewById(R.id.ll_shouyi_all);
        unsettledIncomeLayout = (LinearLayout) rootView.findViewById(R.id.ll_shouyi_no);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.ll_jilu);

        recordButton.setOnClickListener(this);
        unsettledIncomeLayout.setOnClickListener(this);
        allIncomeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        chargeText = (TextView) rootView.findViewById(R.id.tv_charge);
        chargeText.setOnClickListener(this);
        redText = (TextView) rootView.findViewById(R.id.tv_red);
        redText.setOnClickListener(this);
        resetPwdText = (TextView) rootView.findViewById(R.id.tv_reset_pwd);
        resetPwdText.setOnClickListener(this);
        helpCenterText = (TextView) rootView.findViewById(R.id.tv_help_center);
        helpCenterText.setOnClickListener(this);

        billLayout = (LinearLayout) rootView.findViewById(R.id.ll_bill);
        billLayout.setOnClickListener(this);
        withdrawText = (TextView) rootView.findViewById(R.id.ll_withdraw);
        withdrawText.setOnClickListener(this);
        accountCenterText = (TextView) rootView.findViewById(R.id.tv_account_center);
        accountCenterText.setOnClickListener(this);

        packageCountText = (TextView) rootView.findViewById(R.id.tv_package_count);


        // Falls back to the defaulthead mipmap when the image is missing or cannot be loaded.
        ImageLoader.loadImage(getActivity(), user.getHeadImg(), headImage, R.mipmap.defaulthead);
        // The name reads "匿名" when the real name is null or empty, or when CommonUtil reports no
        // login; onEvent applies the same rule. The phone is shown in either case.
        if (TextUtils.isEmpty(user.getReal_name()) || !CommonUtil.isUserLogin()) {
            nameText.setText("匿名");
        } else {
            nameText.setText(user.getReal_name());
        }
        phoneText.setText(user.getPhone());

        // The two requests are independent, so their responses may arrive in either order; each
        // one touches its own views.
        loadWalletNum();
        initData();
    }

    /**
     * Sends uid as a form POST to getWalletNum. When isSuc is 1, msg supplies walletNum for
     * packageCountText, walletNum_ok as the withdrawable amount and walletNum_status as the
     * unsettled amount. Any other isSuc value, a JSONException or a network failure leaves the
     * views and fields as they were.
     */
    private void loadWalletNum() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUserId());
        PostRequest request = HttpManager.createFormBuilder().url(ApiConfig.API_URL + "Urlapi/getWalletNum");
        request.params(params).build().execute(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int requestId) {
                handleWalletNum((String) response, requestId);
            }


            public void handleWalletNum(String content, int requestId) {

                LogUtil.info("hxx", "content ==" + content);
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                    // Android's JSONObject coerces a numeric string, so isSuc given as 1 or "1"
                    // both pass here.
                    if (json.getInt("isSuc") == 1) {
                        JSONObject msg = json.getJSONObject("msg");
                        String walletNum = msg.getString("walletNum");
                        withdrawableAmount = msg.getString("walletNum_ok"); //可提现金额
                        // The withdrawable amount goes both into a field and on screen; the
                        // btn_jilu click reads the on-screen text back.
                        mTvYitixian.setText(withdrawableAmount);
                        // The unsettled amount is only stored, for the withdraw screen; it is not
                        // displayed.
                        unsettledAmount = msg.getString("walletNum_status");  //未结算金额
                        packageCountText.setText(walletNum);
                    } else {
                        String error = json.getString("msg");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int requestId) {
            }

        });
    }

    /**
     * Sends a JSON body, unlike the form POST in loadWalletNum, with uid, limit 10 and page 1 to
     * getMymoneyList. Only the summary totals inside msg are read. On any other isSuc value or on
     * failure, the income views keep their old text.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUserId());
        params.put("limit", "10");
        params.put("page", "1");


        PostRequest2 request = HttpManager.createJsonBuilder().url(ApiConfig.API_URL + "Urlapi/getMymoneyList");
        request.jsonParams(params).build().execute(new ResultCallback() {
            @Override
            public void onSuccess(Object response, int requestId) {
                handleMoneyList((String) response, requestId);
            }

            public void handleMoneyList(String content, int requestId) {

                LogUtil.info("hxx", "content ==" + content);
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                    // Compared as a string; Android's getString also turns a numeric 1 into "1",
                    // so both forms match.
                    if ("1".equals(json.getString("isSuc"))) {
                        JSONObject msg = json.getJSONObject("msg");
                        totalIncomeText.setText(msg.getString("walletNum_sum"));    //累计结算收益
                        unsettledText.setText(msg.getString("walletNum_status"));  //待结算收益
                        withdrawAmount = msg.getString("walletNum_tixian");   //提现金额


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Exception e, int requestId) {
            }

        });

    }

    /**
     * 更新用户信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserHolder event) {
        LogUtil.info("hxx", "onEvent UpdateUserEvent");

        if (TextUtils.isEmpty(event.user.getReal_name()) || !CommonUtil.isUserLogin()) {
            nameText.setText("匿名");
        } else {
            nameText.setText(event.user.getReal_name());
        }
        ImageLoader.loadImage(getActivity(), event.user.getHeadImg(), headImage, R.mipmap.defaulthead);
    }

    /**
     * The argument bundle is empty, and nothing in this fragment reads arguments.
     */
    public static PackageFragment newInstance() {
        Bundle args = new Bundle();
        PackageFragment fragment = new PackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each case starts a screen, passing extras taken from the current on-screen text or the
     * stored amount fields, so their values depend on whether the requests have finished.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_jilu://提现
                intent = new Intent(getActivity(), WithdrawListActivity.class);
                // Passes the withdrawable amount under the key walletNum_tixian, read from the
                // text view; before the wallet response this is the layout's initial text.
                intent.putExtra("walletNum_tixian", mTvYitixian.getText().toString());
                startActivity(intent);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.ll_bill: //明细
                intent = new Intent();
                intent.setClass(getActivity(), MyIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_shouyi_all://累计结算收益
                intent = new Intent(getActivity(), IncomeListActivity.class);
                // The same list screen serves both income entries; type "0" is used for settled
                // income and "1" for pending income.
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.ll_shouyi_no: //待结算收益
                intent = new Intent(getActivity(), IncomeListActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.ll_withdraw://去提现
                intent = new Intent(getActivity(), WithDrawActivity.class);
                // The wallet total comes from the displayed count, while the other two extras come
                // from the fields filled in by loadWalletNum.
                intent.putExtra("wallet", packageCountText.getText().toString());
                intent.putExtra("keTixianJinE", withdrawableAmount);  //可提现金额
                intent.putExtra("weiJieSuanJinE", unsettledAmount);  //未结算金额
                startActivity(intent);

                break;
            case R.id.tv_yinhang_card:
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                String userId = UserManager.getInstance().getUser().getUserId();
                // The card package page is a web page on HOST_URL, with the user id added as a
                // query parameter.
                intent.putExtra("url", ApiConfig.HOST_URL + "index.php/person/cardpackage?userId=" + userId);
                startActivity(intent);
                break;
            case R.id.tv_product_center:
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                String userId12 = UserManager.getInstance().getUser().getUserId();
                // The page URL is built by RequestSigner.buildLoginUrl, and the event is tracked
                // before the screen starts.
                intent.putExtra("url", RequestSigner.buildLoginUrl("13", null));

                EventTracker.trackEvent(getActivity(), "chanpinzhongxin", null, 1);
                startActivity(intent);
                break;
            case R.id.tv_account_center:
                intent = new Intent();
                intent.setClass(getActivity(), WebH5Activity.class);
                String userId_11 = UserManager.getInstance().getUser().getUserId();
                intent.putExtra("url", RequestSigner.buildLoginUrl("cashier", null));

                startActivity(intent);
                break;
            // These four entries only show a toast and open nothing.
            case R.id.tv_help_center:
            case R.id.tv_charge:
            case R.id.tv_red:
            case R.id.tv_reset_pwd:
                ToastUtil.show(getActivity(), "该功能正在施工...");
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent again each time the fragment resumes, so the figures reflect
        // changes made on the screens it opened.
        loadWalletNum();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling onEvent on a destroyed fragment whose views are
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
