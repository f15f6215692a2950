/*
 * Hands a single camera preview frame to whichever Handler asked for it. requestPreviewFrame
 * stores the target and message code. The next onPreviewFrame sends the frame bytes with the
 * camera resolution, then clears the handler, so each request delivers at most one frame. A frame
 * that arrives with no request is only logged.
 */
package com.milevik.qixinginfo.google.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.milevik.qixinginfo.util.LogUtil;

/**
 * Callback classes is for requesting and receiving a preview frame from the Android camera.
 */
final class CameraPreviewCallback implements Camera.PreviewCallback {
   
  private static final String TAG = "CameraPreviewCallback";

  private final CameraConfigManager configManager;
  private final boolean oneShot;
  private Handler handler;
  private int messageWhat;

  CameraPreviewCallback(CameraConfigManager configManager, boolean oneShot) {
    this.configManager = configManager;
    this.oneShot = oneShot;
  }

  void requestPreviewFrame(Handler handler, int message) {
    this.handler = handler;
    this.messageWhat = message;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Point cameraResolution = configManager.getCameraResolution(); // 获取相机分辨率
    if (!oneShot) {
        camera.setPreviewCallback(null);
     }

    Handler thePreviewHandler = handler;
    if (thePreviewHandler != null) {
      // arg1 carries the resolution's x, arg2 its y, and obj the raw frame bytes.
      Message message = thePreviewHandler.obtainMessage(messageWhat, cameraResolution.x, cameraResolution.y, data);
      message.sendToTarget();
      handler = null;
    } else {
      LogUtil.debug(TAG, "Got preview callback, but no handler for it");
    }
  }

}
