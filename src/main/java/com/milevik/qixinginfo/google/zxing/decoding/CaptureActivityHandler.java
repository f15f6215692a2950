package com.milevik.qixinginfo.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.milevik.qixinginfo.google.zxing.camera.CameraManager;
import com.milevik.qixinginfo.google.zxing.activity.CaptureActivity;
import com.milevik.qixinginfo.google.zxing.view.ResultPointAdapter;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * One camera session of the scanner on the main thread: starts the preview, holds the hints the
 * decode thread reads, and hands the first decoded code to the activity.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE_SUCCEEDED = 1;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
                    BarcodeFormat.CODE_39);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Points are found on the decode thread and drawn by the viewfinder on this one.
        final ResultPointAdapter pointAdapter = new ResultPointAdapter(activity.getViewfinderView());
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        pointAdapter.foundPossibleResultPoint(point);
                    }
                });
            }
        });
        state = State.PREVIEW;
        CameraManager.get().startPreview();
    }

    Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED && state == State.PREVIEW) {
            state = State.SUCCESS;
            activity.handleDecodeResult((Result) message.obj, null);
        }
    }

    /**
     * Ends the session: stops the preview and drops a result that has not been handed on yet.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        removeMessages(DECODE_SUCCEEDED);
    }
}
