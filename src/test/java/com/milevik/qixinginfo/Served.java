package com.milevik.qixinginfo;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tests' access to the backend stand-in: one server a JVM, serving a data folder that the tests
 * fill with JSON answers.
 */
public final class Served {
    private static final String DATA = "served.data";

    private Served() {
    }

    /**
     * Starts the server on a free port and points the setting at it, before any test (and so
     * before the app reads the setting); surefire calls it in each forked JVM.
     */
    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            data();
        }
    }

    /** The data folder; the first call in a JVM starts the server and sets qixinginfo.server. */
    public static synchronized File data() {
        String dir = System.getProperty(DATA);
        if (dir != null) {
            return new File(dir);
        }
        try {
            File data = Files.createTempDirectory("served").toFile();
            BackendServer server = new BackendServer(data, 0).start();
            System.setProperty("qixinginfo.server", server.getBaseUrl());
            System.setProperty(DATA, data.getPath());
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves body at path (as the server looks it up: path + ".json"). */
    public static void answer(String path, String body) {
        File file = new File(data(), path.replaceFirst("^/", "") + (path.endsWith(".json") ? "" : ".json"));
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the app has sent so far (the server's request log). */
    public static String requests() {
        File log = new File(data(), BackendServer.LOG_NAME);
        try {
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while answers arrive, until done holds or the time is up. */
    public static boolean await(BooleanSupplier done, long millis) {
        long until = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > until) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
