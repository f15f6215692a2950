/*
 * Runs a QR scanning screen that gets results from two sources: live camera frames decoded through
 * CaptureActivityHandler and DecodeThread, and a gallery image decoded directly with a
 * QRCodeReader. Both sources route the decoded text the same way. An http(s) link whose host
 * passes isScanPortalHost opens WebH5Activity with the user id and a signed apiToken appended, a
 * tel: link opens the dialer, and anything else shows a toast. The camera opens only once the
 * preview surface exists: hasSurface links onResume and surfaceCreated, and onPause stops the
 * handler before closing the camera driver. The album button shows a bottom menu that adds a
 * home-screen shortcut and may show a tip dialog whose choice is stored under "add_tips".
 */
package com.milevik.qixinginfo.google.zxing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.ChecksumException;
import com.google.zxing.NotFoundException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.WebH5Activity;
import com.milevik.qixinginfo.google.zxing.camera.CameraManager;
import com.milevik.qixinginfo.google.zxing.decoding.BitmapLuminanceSource;
import com.milevik.qixinginfo.google.zxing.decoding.CaptureActivityHandler;
import com.milevik.qixinginfo.google.zxing.decoding.DecodeThread;
import com.milevik.qixinginfo.google.zxing.view.ViewfinderView;
import com.milevik.qixinginfo.util.ImageSaver;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;
import com.milevik.qixinginfo.util.ShortcutUtils;
import com.milevik.qixinginfo.util.ToastUtil;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends Activity implements Callback, View.OnClickListener {

    /**
     * Built lazily in openCamera and set back to null in onPause, so getHandler returns null while
     * the camera is closed.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Nothing in this class sets this or characterSet to anything but null, so
     * CaptureActivityHandler is always built with null formats and charset.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed on each onResume from the ringer mode, before initBeepPlayer reads it.
     */
    private boolean playBeep;
    private boolean vibrate;
    private ViewfinderView viewfinderView;
    private ImageButton backButton;
    /**
     * Flipped only when setTorch reports success, so it follows the last torch state the camera
     * accepted.
     */
    private boolean flashOn = false;    //是否开启闪光灯
    private ImageView albumButton;
    private ImageView flashButton;
    private ImageView picButton;
    /**
     * One dialog shared by every showAddTipsDialog call; it is created untitled in onCreate, and
     * each call replaces its content.
     */
    private Dialog dialog;

    /**
     * Rewinds the prepared player after each beep so the next start plays from the beginning
     * without another prepare.
     */
    private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Created in onCreate, restarted after each camera result and shut down in onDestroy.
     */
    private DecodeThread decodeThread;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_scanner);
        // Must run before any CameraManager.get() call, which onResume, openCamera and onPause all
        // make.
        CameraManager.init(this.getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        flashButton = (ImageView) findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(this);
        picButton = (ImageView) findViewById(R.id.btn_pic);
        picButton.setOnClickListener(this);
        albumButton = (ImageView) findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);

        // The surface is reported later through surfaceCreated once onResume registers this
        // activity as its callback.
        hasSurface = false;
        decodeThread = new DecodeThread(this);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds a bottom-anchored dialog with two options: add a home-screen shortcut, or cancel.
     */
    private void showBottomMenu() {
        final Dialog bottomSheetDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.botton_dialog, null);
        dialogView.findViewById(R.id.tv_add_menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortcutUtils.createShortcut(CaptureActivity.this, R.string.app_scan, R.mipmap.ic_ff_scan);
                bottomSheetDialog.dismiss();
                // The tip dialog appears after adding the shortcut only while the stored
                // "add_tips" flag is false or absent.
                if (!MmkvCache.getInstance().getBoolean("add_tips", false)) {
                    showAddTipsDialog();
                }
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(dialogView);
        Window window = bottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED for both axes, so the measured height is the layout's
        // natural height, which becomes the dialog height while the width spans the screen.
        dialogView.measure(0, 0);
        lp.height = dialogView.getMeasuredHeight();

        lp.alpha = 9f;      //透明度
        window.setAttributes(lp);

        bottomSheetDialog.show();
    }

    private void showAddTipsDialog() {
        View tagSettingView = LayoutInflater.from(this).inflate(R.layout.dialog_add_quick_icon_layout, null);
        noTipsView = tagSettingView.findViewById(R.id.tv_tips_no_tips);
        noTipsView.setOnClickListener(this);
        // The tag holds the "don't show again" state as a Boolean; onClick casts it to boolean,
        // toggles it and reads it on confirm, so it must start as a Boolean here.
        noTipsView.setTag(false);
        TextView cancelView = tagSettingView.findViewById(R.id.tv_tips_cancel);
        cancelView.setOnClickListener(this);
        TextView sureView = tagSettingView.findViewById(R.id.tv_tips_sure);
        sureView.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Tapping outside closes the dialog without saving the choice, the same as the cancel
        // view.
        dialog.setCanceledOnTouchOutside(true);
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // The window content is set after show, replacing whatever layout the shared dialog held
        // from an earlier call.
        window.setContentView(tagSettingView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the image picker started from btn_pic; a cancelled pick or any
        // other request goes only to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 100)
            handleGalleryResult(data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    private Bitmap scanBitmap;
    private TextView noTipsView;

    /**
     * Shows a non-cancellable progress dialog, then decodes the picked image and routes the text
     * the same way as handleDecodeResult.
     */
    private void handleGalleryResult(Intent data) {
        Uri uri = data.getData();
        progressDialog = new ProgressDialog(CaptureActivity.this);
        progressDialog.setMessage("正在扫描...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        CaptureActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Result result = decodeImageUri(uri);
                progressDialog.dismiss();
                // A null result covers a null Uri and every decode failure; in that case only the
                // progress dialog is dismissed.
                if (result != null) {
                    String resultString = result.getText();
                    if (resultString.startsWith("http") || resultString.startsWith("https")) {
                        Uri resultUri = Uri.parse(resultString);
                        String host = resultUri.getHost();
                        // Only hosts that pass isScanPortalHost receive the user id and token;
                        // every other http link gets a toast instead.
                        if (isScanPortalHost(host)) {
                            LogUtil.info("scan", "=host= " + host);
                            String param = resultUri.getEncodedQuery();
                            Intent intent = new Intent();
                            intent.setClass(CaptureActivity.this, WebH5Activity.class);
                            Map<String, String> params = new HashMap<>();
                            String htmlUserId = UserManager.getInstance().getUser().getUserId();
                            if (!TextUtils.isEmpty(param)) {
                                // Pairs without exactly one '=' are dropped: "a=1&b&c=2=3" keeps
                                // only a=1. Values stay URL-encoded because the query came from
                                // getEncodedQuery, and a repeated key keeps its last value.
                                String[] paramsSplit = param.split("&");
                                for (String s : paramsSplit) {
                                    String[] s1 = s.split("=");
                                    if (s1 != null && s1.length == 2) {
                                        params.put(s1[0], s1[1]);
                                    }
                                }
                            }
                            // Put after the query pairs, so it overrides any userId already in the
                            // link; this map is what buildSignedParams signs.
                            params.put("userId", htmlUserId);
                            if (resultString.contains("?")) {
                                intent.putExtra("url", resultString + "&userId=" + htmlUserId + "&apiToken=" + CommonUtil.buildSignedParams(params));
                            } else {
                                intent.putExtra("url", resultString + "?userId=" + htmlUserId + "&apiToken=" + CommonUtil.buildSignedParams(params));
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.show(CaptureActivity.this, "无效的二维码链接！");
                        }
                    } else if (resultString.startsWith("tel:")) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so it needs
                        // no call permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(resultString));
                        startActivity(intent);
                    } else {
                        ToastUtil.show(CaptureActivity.this, "无效的二维码链接！");
                    }
                }
            }
        });
    }

    private ProgressDialog progressDialog;

    /**
     * Accepts an exact match with either listed domain or any subdomain of one; the "." prefix in
     * endsWith rejects hosts that merely end with the same letters, such as "xscanportal.example".
     * A null host, as in an opaque URI, returns false.
     */
    private static boolean isScanPortalHost(String host) {
        if (host == null) {
            return false;
        }
        for (String domain : new String[]{"scanportal.example", "scanportal2.example"}) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes only QR codes from the image at imgUri. The image is loaded through
     * ImageSaver.loadBitmap with 500 by 500, wrapped in a luminance source and a HybridBinarizer,
     * and read with a UTF-8 charset hint. A missing code, a checksum failure and a format failure
     * are each logged and returned as null, so callers can't tell them apart.
     */
    public Result decodeImageUri(Uri imgUri) {
        if(imgUri == null){
            return null;
        }
        BinaryBitmap bitmap2 = null;
        Result result = null;
        Hashtable<DecodeHintType, Object> hintMap = new Hashtable<>();
        hintMap.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // The loaded bitmap is kept in a field and replaced on each call.
        scanBitmap = ImageSaver.loadBitmap(this, imgUri, 500, 500);

        BitmapLuminanceSource rgbLuminanceSource = new BitmapLuminanceSource(scanBitmap);
        bitmap2 = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        try {
            result = reader.decode(bitmap2, hintMap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.scanner_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface outlived the last pause, the camera opens now; otherwise surfaceCreated
        // opens it once the surface exists.
        if (hasSurface) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // PUSH_BUFFERS is the surface type camera preview needs on old Android versions; newer
            // versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn off the beep, but the vibration below stays on in
        // every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepPlayer();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting the handler before closeDriver stops decoding before the camera goes away;
        // setting it to null makes openCamera build a fresh handler on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Runs even if the camera never opened, since decodeThread is created unconditionally in
        // onCreate.
        decodeThread.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Handles a result decoded from a camera frame. It restarts preview decoding, beeps and
     * vibrates, and returns the raw text to any caller as the "qr_scan_result" extra with
     * RESULT_OK. It then routes the text like the gallery path.
     */
    public void handleDecodeResult(Result result, Bitmap barcode) {
        decodeThread.restartPreviewAndDecode();
        playBeepAndVibrate();
        String resultString = result.getText();
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            //数据返回
            Intent data = new Intent();
            Bundle b = new Bundle();
            b.putString("qr_scan_result", resultString);
            System.out.println("sssssssssssssssss scan 0 = " + resultString);
            data.putExtras(b);
            setResult(RESULT_OK, data);

            String string = b.getString("qr_scan_result");
            // Same routing as handleGalleryResult: portal links open WebH5Activity with the user
            // id and signed token, tel: links open the dialer, and other text gets a toast.
            if (string.startsWith("http") || string.startsWith("https")) {
                Uri uri = Uri.parse(string);
                String host = uri.getHost();
                if (isScanPortalHost(host)) {
                    LogUtil.info("scan", "=host= " + host);
                    String param = uri.getEncodedQuery();
                    Intent intent = new Intent();
                    intent.setClass(CaptureActivity.this, WebH5Activity.class);
                    Map<String, String> params = new HashMap<>();
                    String htmlUserId = UserManager.getInstance().getUser().getUserId();
                    if (!TextUtils.isEmpty(param)) {
                        String[] paramsSplit = param.split("&");
                        for (String s : paramsSplit) {
                            String[] s1 = s.split("=");
                            if (s1 != null && s1.length == 2) {
                                params.put(s1[0], s1[1]);
                            }
                        }
                    }
                    params.put("userId", htmlUserId);
                    if (string.contains("?")) {
                        intent.putExtra("url", string + "&userId=" + htmlUserId + "&apiToken=" + CommonUtil.buildSignedParams(params));
                    } else {
                        intent.putExtra("url", string + "?userId=" + htmlUserId + "&apiToken=" + CommonUtil.buildSignedParams(params));
                    }
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show(CaptureActivity.this, "无效的二维码链接！");
                }
            } else if (string.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(string));
                startActivity(intent);
            } else {
                ToastUtil.show(CaptureActivity.this, "无效的二维码链接！");
            }
        }
        // The scanner closes whether the text was empty, rejected or routed.
        finish();
    }

    /**
     * Opens the camera on the given surface. If the open throws an IOException or
     * RuntimeException, it returns without a handler, so no decoding starts and nothing is shown
     * to the user.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against opening the camera twice if the callback fires again while the
        // surface already exists.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera itself is closed in onPause.
        hasSurface = false;

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null until openCamera succeeds and again after onPause.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    private void initBeepPlayer() {
        // The player is built once per activity instance and reused on later resumes; it is
        // skipped entirely while the beep is off.
        if (playBeep && beepPlayer == null) {
            // Makes the volume keys adjust the music stream, the same stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC); // 这两行用来控制声音，我们的music要控制喇叭
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);

            // The raw resource lives inside the package, so the player is given the shared
            // descriptor plus the resource's offset and length rather than a whole file.
            final AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);

            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength()); //资源描述符，资源文件位移，资源文件的长度
                file.close();
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is released and set to null, so playBeepAndVibrate plays
                // no sound but still vibrates.
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener shared by the flash, picker and album buttons and by the tip dialog's three
        // text views.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_pic:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // 100 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_flash:
                try {
                    // Asks for the opposite of the current torch state; the icon and flag change
                    // only when setTorch returns true, and any exception is only logged.
                    if (CameraManager.get().setTorch(!flashOn)) {
                        if (flashOn) {
                            flashButton.setImageResource(R.mipmap.ic_flash_off);
                            flashOn = false;
                        } else {
                            flashButton.setImageResource(R.mipmap.ic_flash_on);
                            flashOn = true;
                        }
                    } else {
                        Toast.makeText(CaptureActivity.this, "暂时无法开启闪光灯", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_album:
                showBottomMenu();
                break;
            case R.id.tv_tips_no_tips:
                if (!(boolean) noTipsView.getTag()) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_has_choose);
                    // setCompoundDrawables uses the drawable's bounds rather than its intrinsic
                    // size, so the 48 by 48 pixel bounds must be set first.
                    drawable.setBounds(0, 0, 48, 48);
                    noTipsView.setCompoundDrawables(drawable, null, null, null);
                    noTipsView.setTag(true);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_no_choose);
                    drawable.setBounds(0, 0, 48, 48);
                    noTipsView.setCompoundDrawables(drawable, null, null, null);
                    noTipsView.setTag(false);
                }
                break;
            case R.id.tv_tips_cancel:
                // Closes the tip dialog without saving the choice.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
            case R.id.tv_tips_sure:
                // Stores the choice; true stops showBottomMenu from showing the tip after later
                // shortcut adds.
                if ((boolean) noTipsView.getTag()) {
                    MmkvCache.getInstance().put("add_tips", true);
                } else {
                    MmkvCache.getInstance().put("add_tips", false);
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
        }
    }
}
