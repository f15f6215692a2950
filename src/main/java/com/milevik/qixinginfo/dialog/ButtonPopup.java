/*
 * Shows a full-window, focusable PopupWindow built from a layout resource, with an optional title,
 * message and three buttons (ok, no, cancel) whose view ids come from overridable getters. The
 * constructor inflates the layout, looks up those ids, attaches one shared click listener to each
 * button it finds and then calls onPopupReady. handleClick routes a click by view id to onOkClick,
 * onNoClick or onCancelClick. Each of these dismisses the popup before notifying the
 * ActionListener. The setters return this so they can be chained before show.
 */
package com.milevik.qixinginfo.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milevik.qixinginfo.util.LongBitUtils;

/**
 * 带按钮的PopupWindow
 * 可处理确定、否定和取消三个按钮的点击事件
 */
public class ButtonPopup {

    /**
     * Button ids are kept after setup so handleClick can map a clicked view back to its role; 0
     * means that button is absent.
     */
    private int okId;
    private int cancelId;
    private int noId;

    private Context context;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;

    private View titleView;
    private View messageView;
    private View okButton;
    private View cancelButton;
    private View noButton;

    private ActionListener listener;
    /**
     * One listener instance is shared by every bound button, and handleClick tells them apart by
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    public ButtonPopup(Context context, View anchorView, int contentViewRes) {
        this.context = context;
        this.anchorView = anchorView;
        setup(contentViewRes);
    }


    public ButtonPopup(Activity activity, int contentViewRes) {
        // Anchors the popup to the activity's android.R.id.content view, so show centers it in the
        // window that holds the activity's content.
        this(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content),
                contentViewRes);
    }

    private void setup(int contentViewRes) {
        // Inflated with no parent, so the root's size comes from the PopupWindow created below and
        // not from the layout's own layout params.
        contentView = LayoutInflater.from(context).inflate(contentViewRes, null);
        titleView = findViewById(getTitleId());
        messageView = findViewById(getMessageId());
        // The id getters are called here, inside the constructor, so a subclass override runs
        // before that subclass's field initializers and must not rely on them.
        okId = getOkId();
        noId = getNoId();
        cancelId = getCancelId();
        okButton = bindButton(okId);
        noButton = bindButton(noId);
        cancelButton = bindButton(cancelId);

        // MATCH_PARENT in both directions makes the popup cover the whole window. Being focusable
        // lets it take key input such as Back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Called last, once every view and the PopupWindow exist, as the hook for subclass setup.
        onPopupReady(contentView, popupWindow);
    }

    /**
     * View 被添加到弹窗中以后使用该函数处理一些操作,尽量避免在构造函数中编写代码
     */
    protected void onPopupReady(View contentView, PopupWindow popupWindow) {
    }

    /**
     * Each id getter returns 0 here, so a plain ButtonPopup binds no title, message or buttons.
     * Subclasses override the getters for the views their layout has.
     */
    protected int getTitleId() {
        return 0;
    }

    protected int getMessageId() {
        return 0;
    }

    protected int getOkId() {
        return 0;
    }

    protected int getNoId() {
        return 0;
    }

    protected int getCancelId() {
        return 0;
    }

    public View getContentView() {
        return messageView;
    }

    public View getOkButton() {
        return okButton;
    }

    public View getNoButton() {
        return noButton;
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Ids are checked in ok, cancel, no order, so if two roles share an id the earlier one wins.
     * Clicks arrive through bindButton, which only binds nonzero ids.
     */
    protected void handleClick(View view) {
        int id = view.getId();

        if (id == okId) {
            onOkClick();
        } else if (id == cancelId) {
            onCancelClick();
        } else if (id == noId) {
            onNoClick();
        }
    }

    /**
     * The popup is dismissed first, so it closes even when no listener is set. The no and cancel
     * handlers follow the same order.
     */
    protected void onOkClick() {
        dismiss();
        if (listener != null) {
            listener.onOk();
        }
    }

    protected void onNoClick() {
        dismiss();
        if (listener != null) {
            listener.onNo();
        }
    }

    protected void onCancelClick() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Returns null when id is 0 or the layout has no such view; otherwise it attaches the shared
     * click listener. The cast to T is unchecked.
     */
    protected <T extends View> T bindButton(int id) {
        View view = null;
        if (id != 0) {
            view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }

        return (T) view;
    }

    /**
     * Returns null for id 0, and also returns null if the lookup throws. The cast to T is
     * unchecked.
     */
    public <T extends View> T findViewById(int resId) {
        if (resId != 0) {
            try {
                return (T) contentView.findViewById(resId);
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Does nothing when the layout has no title view or that view is not a TextView. The message
     * and button text setters below follow the same pattern.
     */
    public ButtonPopup setTitle(CharSequence text) {
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) titleView).setText(text);
        }

        return this;
    }

    public ButtonPopup setTitleRes(int res) {
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) titleView).setText(res);
        }

        return this;
    }

    public ButtonPopup setMessage(CharSequence text) {
        if (messageView != null && messageView instanceof TextView) {
            ((TextView) messageView).setText(text);
        }

        return this;
    }

    public ButtonPopup setMessageRes(int res) {
        if (messageView != null && messageView instanceof TextView) {
            ((TextView) messageView).setText(res);
        }

        return this;
    }

    public ButtonPopup setOkText(CharSequence text) {
        if (okButton != null && okButton instanceof TextView) {
            ((TextView) okButton).setText(text);
        }

        return this;
    }

    public ButtonPopup setNoText(CharSequence text) {
        if (noButton != null && noButton instanceof TextView) {
            ((TextView) noButton).setText(text);
        }

        return this;
    }

    public ButtonPopup setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ButtonPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    /**
     * 设置按钮的显示隐藏
     *
     * @param value 按位组合：1 确定，2 否定，4 取消
     */
    public ButtonPopup setButtonsVisible(int value) {
        // Each button that exists is set to VISIBLE or GONE according to its flag, and missing
        // buttons are skipped. With the javadoc's bit values, 5 (1|4) asks for ok and cancel to
        // show and no to be hidden.
        View button = getOkButton();
        if (button != null) {
            if (LongBitUtils.bitsOverlap(value, 1L)) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }

        button = getNoButton();
        if (button != null) {
            if (LongBitUtils.bitsOverlap(value, 2L)) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }

        button = getCancelButton();
        if (button != null) {
            if (LongBitUtils.bitsOverlap(value, 4L)) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }

        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show() {
        // Nothing is shown without a context, or for an activity that is destroyed or finishing.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }

        // Centered with zero offset in the window that holds anchorView.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }


    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Leaves onOk abstract, so callers implement only the ok case unless they also need no or
     * cancel.
     */
    public static abstract class SimpleActionListener implements ActionListener {
        @Override
        public void onNo() {
        }

        @Override
        public void onCancel() {
        }
    }

    public interface ActionListener {
        /**
         * 响应取消
         */
        void onCancel();

        /**
         * 响应确认
         */
        void onOk();

        /**
         * 响应不接受
         */
        void onNo();
    }

}
