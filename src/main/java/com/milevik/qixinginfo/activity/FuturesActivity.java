/*
 * Shows futures quote pages, one tab and one Futures03Fragment for each entry in the caller's
 * "titles" extra, built in list order. While the tabs are built, checkNeedLogin sends the first
 * entry's type to the server without waiting for the reply. If the reply's need_login is "1", the
 * login popup is shown over the screen. The more label opens the account-opening web page for a
 * logged-in user and starts login otherwise.
 */
package com.milevik.qixinginfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.adapter.FragmentAdapter;
import com.milevik.qixinginfo.dialog.DaoQiDengLuPopup;
import com.milevik.qixinginfo.http.HttpManager;
import com.milevik.qixinginfo.http.builder.PostRequest;
import com.milevik.qixinginfo.http.callback.ResultCallback;
import com.milevik.qixinginfo.fragment.Futures03Fragment;
import com.milevik.qixinginfo.global.ApiUrls;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.model.FutureTitleModel;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.PreferenceStore;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one Futures03Fragment tab per FutureTitleModel passed in the "titles" extra. It can also
 * show a login popup, depending on the first entry's type.
 */
public class FuturesActivity extends MPermissionsActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentAdapter fragmentAdapter;
    private Futures03Fragment futuresFragment;
    private String[] titles;
    private LinearLayout parentLayout;

    private DaoQiDengLuPopup loginPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.main_green));
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_futures_new);
        LogUtil.i("dev--类名:", getClass().getSimpleName());
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        boolean high = isHighTextContrast(this);
        LogUtil.i("dev", "isHigh---" + high);
        // The rule here matches isHighTextContrast below: a gray background when the setting is
        // on, white otherwise.
        if (high) {
            parentLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.actionsheet_gray));
        } else {
            parentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
        // Created once here and reused by the response callback, which only shows it.
        loginPopup = new DaoQiDengLuPopup(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("行情列表");
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_page_vp);
        tabLayout = (TabLayout) findViewById(R.id.tl_top);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A null or empty list skips the loop, so the adapter gets an empty fragments list and a
        // null titles array.
        List<FutureTitleModel> list = (List<FutureTitleModel>) getIntent().getSerializableExtra("titles");
        if (list != null && list.size() > 0) {
            titles = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // Only index 0 triggers the server check, so each onCreate makes one request,
                // however many entries there are.
                if (i == 0) {
                    checkNeedLogin(list.get(i).getType());
                }
                // Each entry's type and tag go to its own fragment. The field is overwritten on
                // every pass, so after the loop it holds only the last fragment, e.g. the third of
                // three.
                futuresFragment = Futures03Fragment.newInstance(list.get(i).getType(), list.get(i).getTag());
                fragments.add(futuresFragment);
                // titles[i] stays aligned with fragments.get(i), so page i is paired with entry
                // i's title.
                titles[i] = list.get(i).getTitle();
                tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getTitle()));
            }
        }
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(fragmentAdapter);
        // Starts on the first entry. A limit of 1 keeps only the pages next to the current one, so
        // with four tabs and page 0 shown, pages 2 and 3 may be destroyed.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
        // setupWithViewPager replaces the tabs added in the loop with tabs built from the adapter,
        // and ties tab selection to paging.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(fragmentAdapter);
    }

    /**
     * Posts userId, the entry type and the stored device token to sina/getList. The first item in
     * the reply's data decides whether the login popup appears.
     */
    private void checkNeedLogin(String type) {
        String userId = UserManager.getInstance().getUser().getUserId();
        Map<String, String> params = new HashMap();
        params.put("userId", userId);
        params.put("type", type);
        params.put("token", PreferenceStore.getUTDeviceToken(mContext));
        PostRequest builder = HttpManager.createFormBuilder()
                .url(ApiUrls.sinaApiUrl + "sina/getList");
        builder.params(params).build().
                enqueue(new ResultCallback() {
                    @Override
                    public void onResponse(Object o, int i) {
                        handleResponse((String) o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Failures are only logged, so no popup is shown when the request fails.
                        LogUtil.i("dev", "err--" + e.getMessage());
                    }

                    public void handleResponse(String response, int id) {
                        LogUtil.i("dev", "err-onResponse-" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 0 is acted on; any other code is ignored without notice.
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Only the first data element is read. An empty array throws
                                // JSONException, which is caught, so no popup appears.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                // optString yields an empty string when need_login is absent,
                                // which the check below treats as no login needed.
                                String needLogin = jsonObject1.optString("need_login");
                                // Only a value whose string form is exactly "1" shows the popup,
                                // e.g. the string "1" or the number 1, but not "true".
                                if ("1".equals(needLogin)) {
                                    // The popup is built on this activity and appears without
                                    // animation.
                                    new XPopup.Builder(FuturesActivity.this)
                                            .popupAnimation(PopupAnimation.NoAnimation)
                                            .asCustom(loginPopup)
                                            .show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {
        // Handles the back icon and the more label. tv_more follows the same login-or-web-page
        // rule as the account entry in Futures02Activity.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                if (!CommonUtil.isUserLogin()) {
                    CommonUtil.startLoginByType(this);
                } else {
                    String userId = UserManager.getInstance().getUser().getUserId();
                    Intent intent = new Intent(this, WebH5Activity.class);
                    // The URL puts the user id and the fixed flag ffv2 into the query string.
                    intent.putExtra("url", ApiUrls.h5Url + "/ffv2/Futures/showView?userId=" + userId + "&flag=ffv2");
                    startActivity(intent);
                }
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so Umeng analytics can record time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Uses the same reflective lookup as Futures02Activity. It returns false for a null context,
     * no service, no such method, an exception while invoking or a non-Boolean result, and
     * otherwise returns the reported setting.
     */
    public static boolean isHighTextContrast(Context context) {
        if (context != null) {
            Object isHighTextContrast;

            // GETTING AccessibilityManager
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if (am != null) {
                Method getEnabledM = null;
                try {
                    getEnabledM = am.getClass().getMethod("isHighTextContrastEnabled");
                } catch (NoSuchMethodException e) {
                    LogUtil.i("FAIL", "isHighTextContrastEnabled not found in AccessibilityManager");
                }

                if (getEnabledM == null) {
                    return false;
                }

                // INVOKING isHighTextContrastEnabled()
                try {
                    isHighTextContrast = getEnabledM.invoke(am);
                    if (isHighTextContrast instanceof Boolean) {
                        return (Boolean) isHighTextContrast;
                    }
                } catch (Exception e) {
                    LogUtil.i(
                            "fail", "isHighTextContrastEnabled invoked with an exception" + e.getMessage());
                }
            }
        }

        return false;
    }

}
