/*
 * Wires the search field and the publish button to PublicSearchInputActivity and
 * ChooseReleaseTypeActivity, and drops repeat taps. During initView it also builds an intent URI
 * for SubscribeFiveActivity and checks whether that URI resolves to an activity in this app; the
 * result is only logged.
 */
package com.milevik.qixinginfo.fragment.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.ChooseReleaseTypeActivity;
import com.milevik.qixinginfo.activity.SubscribeFiveActivity;
import com.milevik.qixinginfo.search.activity.PublicSearchInputActivity;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.RepeatClickUtil;

import java.util.List;

public class HomeTopBarHandler extends HomeBaseHandler {

    public HomeTopBarHandler(NewMessageFragment fragment, View view) {
        super(fragment, view);
    }

    @Override
    public void initView() {
        super.initView();

        bindSearchClick();
        initButtons();

        String intentUrl = getValidIntentUri();
        // The resolvability result is only logged and does not change the view.
        boolean isValid = isIntentResolvable(getFragment().getContext(), intentUrl);
        LogUtil.error("HomeTopBarHandler", "isIntentValidate:"+ isValid);
    }

    private void bindSearchClick() {
        bindClick(R.id.tv_search);
    }

    private void initButtons(){
        bindClick(R.id.ll_publish);
    }

    /**
     * Null views and taps that RepeatClickUtil flags as repeats are dropped before the switch on
     * the view id.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (RepeatClickUtil.isRepeatClick(v)) return;
        switch (v.getId()) {
            case R.id.tv_search:
                openSearch();
                break;
            case R.id.ll_publish:
                openPublish();
                break;
            default:
                break;
        }
    }

    public void openSearch() {
        Activity activity = getActivity();
        if (activity != null) {
            // -1 and an empty string are passed to start as they stand.
            PublicSearchInputActivity.start(activity, -1, "");
        }
    }

    public void openPublish(){
        Context context = getContext();
        if (context != null) {
            startActivity(new Intent(context, ChooseReleaseTypeActivity.class));
        }
    }

    /**
     * Builds an explicit intent for SubscribeFiveActivity with CLEAR_TOP and NEW_TASK and
     * serialises it as an intent: scheme URI that parseUri can read back.
     */
    public String getValidIntentUri() {
        Intent jumpIntent = new Intent(getContext(), SubscribeFiveActivity.class);
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String uri = jumpIntent.toUri(Intent.URI_INTENT_SCHEME);
        LogUtil.debug("intentUri", uri);
        return uri;
    }

    /**
     * Parses the URI back into an intent and returns true only when at least one matching activity
     * belongs to this app's package; a parse error or any other exception yields false.
     */
    public static boolean isIntentResolvable(Context context, String intentUrl) {
        try {
            Intent intent;
            intent = Intent.parseUri(intentUrl, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE); // only activities reachable from a browser
            intent.setSelector(null); // resolve the intent itself, not a selector
            List<ResolveInfo> resolves = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (resolves != null && resolves.size() > 0) {
                for (ResolveInfo info : resolves) {
                    if (info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
