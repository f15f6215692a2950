/*
 * Moves one bitmap down a canvas by one step per draw call, drifting sideways by the sine of an
 * angle. Once it falls below the bottom or drifts past either side, it goes back above the top.
 * Each draw first updates the position and then paints at the new x and y. Speed and angle are
 * re-rolled only on that reset.
 */
package com.milevik.qixinginfo.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class FloatingBitmap {
    private boolean swayEnabled;
    public float speed;
    private int parentWidth;
    public float x;
    private int parentHeight;
    public float y;
    private Bitmap bitmap;

    private Random random;
    private float angle;
    private boolean randomSpeed;
    public int baseSpeed;
    private float resetOffset;
    public int swayRange;
    private boolean randomSway;

    public void draw(Canvas canvas) {
        update();
        canvas.drawBitmap(bitmap, x, y, null);
    }

    private void update() {
        updateSway();
        moveDown();
        // Out of bounds means below parentHeight, or more than one bitmap width beyond the left or
        // right edge.
        if (y > parentHeight || x < -bitmap.getWidth() || x > parentWidth + bitmap.getWidth()) {
            reset();
        }
    }

    private void updateSway() {
        // Drift per frame is sin(angle)*10 pixels, so an angle of 0.2 moves about 2 pixels right;
        // with sway enabled the angle then wanders by under 0.0025 either way.
        x += Math.sin(angle) * 10;
        if (swayEnabled) {
            angle = (float) (angle + (float) (random.nextBoolean() ? -1 : 1) * Math.random() * 0.0025);
        }
    }

    private void moveDown() {
        y += speed;
    }

    private void reset() {
        // Restarts resetOffset above the top edge, while x keeps its last value moved back inside
        // the parent.
        y = -resetOffset;
        x = Math.max(0, Math.min(x, parentWidth - bitmap.getWidth()));
        randomizeSpeed();
        randomizeAngle();
    }

    private void randomizeSpeed() {
        if (randomSpeed) {
            // Random speed is 1.1, 1.2 or 1.3 times baseSpeed; for baseSpeed 10 that gives 11, 12
            // or 13.
            speed = (float) (1 + (random.nextInt(3) + 1) * 0.1) * baseSpeed;
        } else {
            speed = baseSpeed;
        }
    }

    private void randomizeAngle() {
        if (randomSway) {
            // swayRange/50 sets the angle: swayRange 25 gives a fixed 0.5 radians, or a random
            // value strictly between -0.5 and 0.5.
            angle = (float) ((random.nextBoolean() ? -1 : 1) * Math.random() * swayRange / 50.0);
        } else {
            angle = swayRange / 50f;
        }
        // Clamping to plus or minus pi/2 keeps the sign of the drift the same as the sign of the
        // angle.
        if (angle > Math.PI / 2) {
            angle = (float) Math.PI / 2;
        } else if (angle < -Math.PI / 2) {
            angle = -(float) Math.PI / 2;
        }
    }
}
