/*
 * Fills the inherited pick list with categories fetched through EnterpriseMapApi, passing itself
 * as the callback and handing the parsed id–name pairs to bindData.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.api.EnterpriseMapApi;
import com.milevik.qixinginfo.network.callback.BaseBeanCallback;
import com.milevik.qixinginfo.bean.BaseBean;
import com.milevik.qixinginfo.bean.IdNameBean;
import com.milevik.qixinginfo.util.ToastUtil;

public class ShopKindPickActivity extends IdNamePickActivity implements BaseBeanCallback {

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();
        navigationBar.setCenterText("\u5168\u90e8\u54c1\u7c7b", true);
    }

    @Override
    protected void initData() {

        EnterpriseMapApi.getCate(this);

    }

    @Override
    public void onSuccess(BaseBean resultBean, JsonElement dataElement, int msgWhat) {

        // Replies with any other msgWhat are ignored.
        if (msgWhat == 6) {

            bindData(resultBean.getDataList(IdNameBean.class));
        }

    }

    @Override
    public void onError(BaseBean resultBean, JsonElement dataElement, int msgWhat) {

        // On failure the server message is shown and the picker closes, leaving nothing to pick
        // from.
        if (msgWhat == 6) {

            ToastUtil.showIfActive(this, resultBean.getMsg());

            finish();
        }

    }

    /**
     * Launched from a Fragment, so the result goes to that fragment's onActivityResult with
     * requestCode; the current choice is put into the intent.
     */
    public static void startForResult(Fragment context, IdNameBean selected, int requestCode) {
        Intent intent = new Intent(context.getContext(), ShopKindPickActivity.class);
        putSelectedExtra(intent, selected);
        context.startActivityForResult(intent, requestCode);
    }
}
