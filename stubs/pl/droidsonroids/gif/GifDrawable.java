package pl.droidsonroids.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for the gif drawable library (pl.droidsonroids.gif), whose native decoder can't load
 * here: wraps the drawable that the platform decoded (a GIF's first frame) and keeps the loop
 * count it is given; it does not animate.
 */
public class GifDrawable extends DrawableWrapper implements Animatable {

    private int loopCount;
    private boolean running;

    public GifDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
