/*
 * Runs a two-step consent flow for the privacy policy and the user agreement. showInitialDialog
 * opens the agreement dialog. Declining it opens a reaffirm dialog, and declining again reports
 * rejection, while accepting either dialog reports agreement to the listener. The status field
 * tracks the step, so button taps that arrive after a decision are ignored. The activity and
 * listener are held through weak references, and the policy phrases in each message open
 * WebAdActivity when tapped.
 */
package com.milevik.qixinginfo.menu;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebAdActivity;
import com.milevik.qixinginfo.decorations.ClickableLinkBuilder;
import com.milevik.qixinginfo.decorations.LinkClickListener;
import com.milevik.qixinginfo.dialog.ButtonPopup;
import com.milevik.qixinginfo.dialog.popup.AppSecretDialog;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.AppUtils;

import java.lang.ref.WeakReference;

public class PrivacyDialogController implements LinkClickListener, ButtonPopup.ActionListener {
    //协议弹框
    private AppSecretDialog agreementDialog;
    //再次确认弹框
    private AppSecretDialog reaffirmDialog;
    /**
     * 0:invalid
     * 1:arguing
     * 2:reaffirm
     * 3:agree
     * 4:reject
     */
    private int status = 0;

    /**
     * Held weakly so the controller does not keep the activity alive; getActivity returns null
     * once the activity has been collected.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * Also held weakly, so the caller must keep its own reference to the listener, or decisions
     * are not delivered.
     */
    private WeakReference<PrivacyDecisionListener> listenerRef = null;

    public PrivacyDialogController(@Nullable Activity activity, @Nullable PrivacyDecisionListener listener) {
        this.activityRef = activity == null ? null : new WeakReference<>(activity);
        setListener(listener);
    }

    public void showInitialDialog() {
        showAgreementDialog();
    }
    @Nullable
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * 设置协议决定监听器
     *
     * @param listener 监听器
     */
    public void setListener(@Nullable PrivacyDecisionListener listener) {
        if (listener == null) {
            this.listenerRef = null;
        } else {
            this.listenerRef = new WeakReference<>(listener);
        }
    }

    @Nullable
    public PrivacyDecisionListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }



    /**
     * 显示协议弹框
     */
    private void showAgreementDialog() {
        // Any dialog from an earlier step is closed first, so this class shows at most one consent
        // dialog at a time.
        dismissAgreementDialog();
        dismissReaffirmDialog();

        Activity activity = getActivity();
        // If AppUtils.isActivityAlive rejects the activity, no dialog is shown and status is left
        // as it was.
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }

        status = 1;
        View contentView;
        agreementDialog = new AppSecretDialog(activity);
        agreementDialog.setIconRes(R.mipmap.icon_secret_pop)
                       .setTitleRes(R.string.secret_agreement_title)
                       .setMessage(buildContentSpan(activity, R.string.secret_agreement_content))
                       .setOkText("同意")
                       .setNoText("不同意")
                       .setListener(this);
        contentView = agreementDialog.getContentView();
        // Link spans respond to taps only when the TextView uses LinkMovementMethod.
        if (contentView instanceof TextView) {
            ((TextView) contentView).setMovementMethod(LinkMovementMethod.getInstance());
        }
        agreementDialog.show();
    }

    /**
     * 显示再次确认弹框
     */
    private void showReaffirmDialog() {
        dismissAgreementDialog();
        dismissReaffirmDialog();

        Activity activity = getActivity();
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }

        status = 2;
        View contentView;
        reaffirmDialog = new AppSecretDialog(activity);
        reaffirmDialog.setIconRes(R.mipmap.icon_secret_notice)
                      .setTitle("温馨提示")
                      .setMessage(buildContentSpan(activity, R.string.secret_reaffirm_content))
                      .setOkText("同意")
                      .setNoText("不同意")
                      .setListener(this);
        contentView = reaffirmDialog.getContentView();
        if (contentView instanceof TextView) {
            ((TextView) contentView).setMovementMethod(LinkMovementMethod.getInstance());
        }
        reaffirmDialog.show();
    }

    private void dismissAgreementDialog() {
        if (agreementDialog != null) {
            if (agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so the next show
            // always builds a new dialog.
            agreementDialog = null;
        }
    }

    private void dismissReaffirmDialog() {
        if (reaffirmDialog != null) {
            if (reaffirmDialog.isShowing()) {
                reaffirmDialog.dismiss();
            }
            reaffirmDialog = null;
        }
    }

    private void notifyDecision(boolean agree) {
        PrivacyDecisionListener listener = getListener();
        if (listener != null) {
            if (agree) {
                listener.onAgree();
            } else {
                listener.onRejected();
            }
        }
    }



    private SpannableString buildContentSpan(Context context, int id) {
        String content = context.getString(id);
        ClickableLinkBuilder builder = new ClickableLinkBuilder(content, this);
        // Only the first occurrence of each bracketed title in the string resource becomes a link,
        // pointing to a page under ApiConfig.interfaceHead. A title that is missing from the text
        // is left unlinked.
        builder.addLink("《隐私政策》", ApiConfig.interfaceHead + "/index.php/ffv2/Register/legalDeclaration");
        builder.addLink("《废废用户协议》", ApiConfig.interfaceHead + "/index.php/ffv2/Register/agreement");
        return builder.build();
    }

    /**
     * Cancelling records no decision and leaves status unchanged.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        // Accepting at either step records agree (3) and notifies the listener; in any other state
        // the tap is ignored.
        if (status == 1 || status == 2) {
            status = 3;
            notifyDecision(true);
        }
    }

    @Override
    public void onNo() {
        // The first refusal moves to the reaffirm step (2) instead of rejecting. Only a refusal at
        // that step records reject (4) and notifies the listener.
        if (status == 1) {
            status = 2;
            showReaffirmDialog();
        } else if (status == 2) {
            status = 4;
            notifyDecision(false);
        }
    }

    @Override
    public void onLinkClick(View view, String text, String link) {
        // A tapped policy link opens in WebAdActivity only while the activity can still be
        // reached.
        if (getActivity() != null) {
            WebAdActivity.start(getActivity(), link);
        }
    }

    /**
     * 隐私协议决定监听器
     */
    public interface PrivacyDecisionListener {
        void onAgree();
        void onRejected();
    }

}
