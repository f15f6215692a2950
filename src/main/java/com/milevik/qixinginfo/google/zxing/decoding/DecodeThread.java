package com.milevik.qixinginfo.google.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.milevik.qixinginfo.google.zxing.camera.CameraManager;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;

/**
 * The scanner's decoding thread, alive as long as its activity. It asks the camera for one preview
 * frame at a time, decodes it with the hints of the activity's current camera session, sends a
 * found code to that session and asks for the next frame otherwise.
 */
public final class DecodeThread extends HandlerThread implements Handler.Callback {

    private static final int DECODE = 1;

    private final CaptureActivity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler decodeHandler;

    public DecodeThread(CaptureActivity activity) {
        super("DecodeThread");
        this.activity = activity;
        start();
        decodeHandler = new Handler(getLooper(), this);
        restartPreviewAndDecode();
    }

    /**
     * Asks for the next preview frame (delivered once the preview runs) and clears the viewfinder.
     */
    public void restartPreviewAndDecode() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager cameraManager = CameraManager.get();
                if (cameraManager != null) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                if (activity.getViewfinderView() != null) {
                    activity.drawViewfinder();
                }
            }
        });
    }

    public void shutdown() {
        decodeHandler.removeCallbacksAndMessages(null);
        quit();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
            return true;
        }
        return false;
    }

    private void decode(byte[] data, int width, int height) {
        Handler sessionHandler = activity.getHandler();
        CameraManager cameraManager = CameraManager.get();
        Result result = null;
        if (data != null && cameraManager != null && sessionHandler instanceof CaptureActivityHandler) {
            LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            try {
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)),
                        ((CaptureActivityHandler) sessionHandler).getHints());
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            Message.obtain(sessionHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            restartPreviewAndDecode();
        }
    }
}
