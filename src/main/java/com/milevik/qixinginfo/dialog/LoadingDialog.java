/*
 * Shows a progress dialog with a message and a spinning logo taken from a custom layout. The
 * constructor only stores the message and context. `onCreate` builds the view and `onStart` starts
 * the spin on `logoView`. This depends on `onCreate` having assigned `logoView` before the first
 * `onStart`. `onStop` cancels the spin, and the next `onStart` loads a new animation.
 */
package com.milevik.qixinginfo.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.R;

public class LoadingDialog extends ProgressDialog {

    /**
     * Read only once, in `onCreate`, so changing it after the dialog has been created does not
     * change the text already shown.
     */
    public String message;
    private ImageView logoView;
    private Animation rotateAnimation;
    private Context context;

    public LoadingDialog(Context context, int theme, String message){
        super(context,theme);
        this.message = message;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(this.getContext(),message);
    }

    /*初始化对话框布局和参数*/
    private void init(Context context ,String message) {
        View contentView = getLayoutInflater().inflate(R.layout.load_dialog_layout,null);
        // 提示信息
        TextView messageText = (TextView) contentView.findViewById(R.id.tv_load_dialog);
        logoView = (ImageView) contentView.findViewById(R.id.iv_logo);
        messageText.setText(message);

        setContentView(contentView);

        // Set after `setContentView` so the window wraps the inflated layout instead of keeping
        // the dialog's default size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onStart(){
        super.onStart();

        // Loaded again on every start, so each show gets a new animation object; the linear
        // interpolator keeps the spin at a steady speed with no easing at the ends.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator mInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(mInterpolator);
        if (rotateAnimation != null) {
            logoView.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // The null check covers `onStop` running before any `onStart` has assigned the animation.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }
}
