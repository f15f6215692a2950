/*
 * Turns a hard shake of the phone into feedback. An accelerometer listener, registered only
 * between onResume and onPause, watches for a jolt and starts a short background timer thread.
 * That thread posts three numbered messages to ShakeHandler, which runs them on the main thread to
 * vibrate, play the loaded sound, show the two line images, and slide the top and bottom layouts
 * apart and back. The shaking flag is the shared state: it is set when a shake is accepted and
 * cleared only by message 3, so jolts in between never start a second sequence.
 */
package com.milevik.qixinginfo.activity;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;

import java.lang.ref.WeakReference;

public class ShakeActivity extends MPermissionsActivity implements SensorEventListener {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private SensorManager sensorManager;
    private Sensor sensor;
    private SoundPool soundPool;
    private ImageView topLine;
    private ImageView bottomLine;
    private int soundId;
    private Vibrator vibrator;
    /**
     * True from an accepted shake until message 3 is handled, about one second later; while it is
     * true, readings over the threshold are ignored.
     */
    private boolean shaking = false;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and handleMessage
     * runs there even though messages are sent from the timer thread.
     */
    private ShakeHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_layout);
        LogUtil.i("hxx--\u7c7b\u540d:", getClass().getSimpleName());
        initView();
        handler = new ShakeHandler(this);
        // Allows at most one stream, on the system audio stream; the sound is loaded once here and
        // played by message 1 through soundId.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.weichat_audio, 1);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    private void initView() {
        topLayout = (LinearLayout) findViewById(R.id.main_linear_top);
        bottomLayout = (LinearLayout) findViewById(R.id.main_linear_bottom);
        topLine = (ImageView) findViewById(R.id.main_shake_top_line);
        bottomLine = (ImageView) findViewById(R.id.main_shake_bottom_line);
        // Both lines start hidden; message 1 shows them and the end of the slide-back animation
        // hides them again.
        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so readings arrive only while
        // the screen is in the foreground; on a device with no accelerometer nothing is registered
        // and shakes are never detected.
        sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float xAxis = event.values[0];
            float yAxis = event.values[1];
            float zAxis = event.values[2];
            // Values are in m/s², and a device at rest reads about 9.8 on the axis facing down, so
            // only a jolt above 17 on a single axis counts. Example: (3, 18, 9) passes on y, while
            // (12, 12, 5) does not, even though its total is larger.
            if (Math.abs(xAxis) > 17 || Math.abs(yAxis) > 17 || Math.abs(zAxis) > 17) {
                if (!shaking) {
                    shaking = true;
                    // Vibrate with sound, vibrate again, then reset, 500 ms apart
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                LogUtil.i("hxx", "onSensorChanged: \u6447\u52a8");
                                // The timer thread may not touch views, and the main thread must
                                // not sleep, so each step is sent as a message and the waiting
                                // happens here.
                                handler.obtainMessage(1).sendToTarget();
                                Thread.sleep(500);
                                handler.obtainMessage(2).sendToTarget();
                                Thread.sleep(500);
                                handler.obtainMessage(3).sendToTarget();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }


    /**
     * With open false, each half slides away from the middle by half its own height; with open
     * true, each slides back from that offset to its laid-out place. Both take 200 ms and keep
     * their end position through setFillAfter, so the halves stay apart until the next call.
     */
    private void animateDoors(boolean open) {

        float topFromY;
        float topToY;
        float bottomFromY;
        float bottomToY;
        if (open) {
            topFromY = -0.5f;
            topToY = 0f;
            bottomFromY = 0.5f;
            bottomToY = 0f;
        } else {
            topFromY = 0f;
            topToY = -0.5f;
            bottomFromY = 0f;
            bottomToY = 0.5f;
        }
        TranslateAnimation translateAnimationTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, topFromY, Animation.RELATIVE_TO_SELF, topToY);
        translateAnimationTop.setDuration(200);
        translateAnimationTop.setFillAfter(true);
        TranslateAnimation translateAnimationBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, bottomFromY, Animation.RELATIVE_TO_SELF, bottomToY);
        translateAnimationBottom.setDuration(200);
        translateAnimationBottom.setFillAfter(true);
        // Only the bottom animation gets a listener; both start together and run 200 ms, so its
        // end marks the end of both.
        if (open) {
            // When the halves are back in place, hide the lines and prompt for another shake
            translateAnimationBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topLine.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                    ToastUtil.show(ShakeActivity.this, "\u6362\u4e2a\u59ff\u52bf\uff0c\u518d\u6765\u4e00\u6b21");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        topLayout.startAnimation(translateAnimationTop);
        bottomLayout.startAnimation(translateAnimationBottom);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static class ShakeHandler extends Handler {

        private ShakeActivity activity;
        private WeakReference<ShakeActivity> activityRef;

        public ShakeHandler(ShakeActivity activity) {
            activityRef = new WeakReference<>(activity);
            if (activityRef != null) {
                this.activity = activityRef.get();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 starts the sequence: a 300 ms vibration, the sound at full left
                    // and right volume with no loop at normal rate, the lines shown, and the
                    // halves slid apart.
                    activity.vibrator.vibrate(300);
                    activity.soundPool.play(activity.soundId, 1, 1, 0, 0, 1);
                    activity.topLine.setVisibility(View.VISIBLE);
                    activity.bottomLine.setVisibility(View.VISIBLE);
                    activity.animateDoors(false);
                    break;
                case 2:
                    activity.vibrator.vibrate(300);
                    break;
                case 3:
                    // Clearing the flag before sliding back lets a new shake be accepted as soon
                    // as this runs, even while the closing animation still plays.
                    activity.shaking = false;
                    activity.animateDoors(true);
                    break;
            }
        }
    }
}
