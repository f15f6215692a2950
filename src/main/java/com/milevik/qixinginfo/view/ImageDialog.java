/*
 * Shows one image in a dialog sized to the full screen. The image is loaded from a URL when one is
 * given, and otherwise a supplied bitmap is displayed. Each constructor sizes the window when it
 * runs. onCreate then picks the image source, and a tap on the image or outside the dialog closes
 * it.
 */
package com.milevik.qixinginfo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.ImageLoader;

/**
 * 展示图片对话框。
 */
public class ImageDialog extends Dialog {

    private ImageView imageView;
    private Bitmap bitmap;
    private Context context;
    private String url = "";

    /**
     * Sets the window's layout params to the display's pixel width and height, centered, with an
     * empty bitmap drawable as background. The url stays empty, so onCreate uses the bitmap.
     */
    public ImageDialog(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        lp.width = screenWidth;
        lp.height = screenHeight;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        win.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Same window setup as the bitmap constructor, but bitmap stays null. A null or empty url
     * therefore leaves the image view with no bitmap.
     */
    public ImageDialog(Context context, String url) {
        super(context);
        this.url = url;
        this.context = context;
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        lp.width = screenWidth;
        lp.height = screenHeight;
        win.setGravity(Gravity.CENTER);
        win.setAttributes(lp);
        win.setBackgroundDrawable(new BitmapDrawable());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.image_dialog_layout, null);
        imageView = (ImageView) inflate.findViewById(R.id.iv_demo);
        // A non-empty url wins over the bitmap, and TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImageNoPlaceholder(context, url, imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(inflate);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // This is set on every show, so touching outside the dialog cancels it even if a caller
        // turned that off earlier.
        setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
