package com.milevik.qixinginfo.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens and closes the camera for the scanner, runs its preview, hands single preview frames to a
 * decoding handler, switches the torch and gives the framing rectangle of the viewfinder.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final CameraConfigManager configManager;
    private final CameraPreviewCallback previewCallback;
    private Camera camera;
    private Rect framingRect;
    private boolean initialized;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        configManager = new CameraConfigManager(context);
        previewCallback = new CameraPreviewCallback(configManager, true);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("No camera");
        }
        camera.setPreviewDisplay(holder);
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(camera);
        }
        configManager.setDesiredCameraParameters(camera);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            // A frame asked for while the camera was closed is delivered now.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Asks for the next preview frame as message {@code what} to {@code handler}, with the
     * resolution in arg1/arg2 and the data as obj; it comes once the preview runs.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        previewCallback.requestPreviewFrame(handler, what);
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized boolean setTorch(boolean on) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes == null || !flashModes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }

    /**
     * The square, in screen pixels, in which codes are looked for: three fifths of the screen's
     * short side, centred.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = configManager.getScreenResolution();
            if (screen.x <= 0 || screen.y <= 0) {
                return null;
            }
            int side = Math.min(screen.x, screen.y) * 3 / 5;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in preview frame pixels. Frames are landscape; on a portrait screen the
     * axes are swapped.
     */
    private Rect getFramingRectInPreview(int width, int height) {
        Rect rect = getFramingRect();
        Point screen = configManager.getScreenResolution();
        if (rect == null) {
            return new Rect(0, 0, width, height);
        }
        Rect result;
        if (screen.y > screen.x) {
            result = new Rect(rect.top * width / screen.y, rect.left * height / screen.x,
                    rect.bottom * width / screen.y, rect.right * height / screen.x);
        } else {
            result = new Rect(rect.left * width / screen.x, rect.top * height / screen.y,
                    rect.right * width / screen.x, rect.bottom * height / screen.y);
        }
        if (!result.intersect(0, 0, width, height) || result.isEmpty()) {
            result = new Rect(0, 0, width, height);
        }
        return result;
    }

    /**
     * The luminance (Y plane) of a preview frame, cut to the framing rectangle.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
