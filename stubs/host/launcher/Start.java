package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric as the host (it stands in for the device; this class is the host's
 * part and creates none of the app's classes itself). It starts the backend stand-in
 * (server.BackendServer) on a data folder, points ApiConfig's setting (the system property
 * "qixinginfo.server") at it, lets Robolectric create the manifest's Application and start the
 * manifest's LAUNCHER activity, or the activity given by name with string extras (as Android
 * starts a push or deep-link target), idles the main looper, prints the texts that the screen
 * shows and saves a PNG of the window under target/screens/.
 *
 * mvn test -Dtest=Start -Dstart.data=DATA_FOLDER [-Dstart.component=CLASS] [-Dstart.extra.KEY=VALUE ...]
 *     [-Dstart.uri=URI] [-Dstart.wait=MILLIS]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private static final String EXTRA_PREFIX = "start.extra.";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Before the Application exists, so that ApiConfig reads the setting when it first loads.
        String data = System.getProperty("start.data");
        if (data == null) {
            throw new IllegalArgumentException("give the data folder: -Dstart.data=DATA_FOLDER");
        }
        server = new BackendServer(new File(data), 0).start();
        System.setProperty("qixinginfo.server", server.getBaseUrl());
        System.out.println("backend stand-in: " + server.getBaseUrl() + " serving " + new File(data).getAbsolutePath());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        String component = System.getProperty("start.component");
        if (component == null || component.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(application.getPackageName());
            List<ResolveInfo> found = application.getPackageManager().queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no LAUNCHER activity");
            }
            intent = launcher;
            component = found.get(0).activityInfo.name;
        } else if (component.startsWith(".")) {
            component = application.getPackageName() + component;
        }
        intent.setComponent(new ComponentName(application.getPackageName(), component));
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(EXTRA_PREFIX)) {
                intent.putExtra(name.substring(EXTRA_PREFIX.length()), System.getProperty(name));
            }
        }
        String uri = System.getProperty("start.uri");
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }

        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(component);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();

        // Answers from the stand-in arrive on OkHttp's threads and are posted to the main looper;
        // the looper's clock moves on with them and each step draws a frame, as a display would,
        // so that layout and animations catch up with what arrived.
        long until = System.currentTimeMillis() + Long.parseLong(System.getProperty("start.wait", "3000"));
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame(activity);
            Thread.sleep(100);
        } while (System.currentTimeMillis() < until);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drawFrame(activity);

        List<View> windows = rootViews(activity);
        System.out.println("== " + component + " ==");
        for (View root : windows) {
            printTexts(root);
        }
        System.out.println("== picture: " + savePicture(activity, windows));
    }

    private static Bitmap frame;

    /**
     * Draws the activity's window into a scratch bitmap (the frame a display would show), at the
     * looper's time: views animate by the window's drawing time, which a display's frame sets.
     */
    private static void drawFrame(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
        attachInfoField.setAccessible(true);
        Object attachInfo = attachInfoField.get(decor);
        if (attachInfo != null) {
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
        }
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    /** The activity's window and those above it (dialogs, popups), bottom first. */
    private static List<View> rootViews(Activity activity) {
        List<View> views = new java.util.ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        views.add(decor);
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root != decor && root.isShown()) {
                views.add(root);
            }
        }
        return views;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static File savePicture(Activity activity, List<View> windows) throws Exception {
        View decor = windows.get(0);
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Rect screen = new Rect(0, 0, width, height);
        for (View root : windows.subList(1, windows.size())) {
            // Windows above the activity are placed as their gravity says, over a dimmed screen.
            Rect place = new Rect();
            int gravity = Gravity.CENTER;
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                if (windowParams.gravity != 0) {
                    gravity = windowParams.gravity;
                }
                if ((windowParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * windowParams.dimAmount), 0, 0, 0));
                }
            }
            Gravity.apply(gravity, root.getWidth(), root.getHeight(), screen, place);
            canvas.save();
            canvas.translate(place.left, place.top);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
