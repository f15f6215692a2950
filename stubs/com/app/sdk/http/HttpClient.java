package com.app.sdk.http;

import com.app.sdk.SdkConfig;
import com.app.sdk.callback.UploadListener;
import com.app.sdk.config.AppConfig;
import com.app.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): posts JSON to AppConfig.host, signed
 * with the checked api key. Nothing is sent before start().
 */
public class HttpClient {

    private static HttpClient instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private long startTime;
    private volatile boolean started;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void start() {
        AppConfig.apiKey = SdkConfig.apiKey;
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Posts on the calling thread and returns the response body. */
    public String post(String path, String json) throws IOException {
        if (!started) {
            throw new IOException("HttpClient not started");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.host + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("X-Api-Key", AppConfig.apiKey);
            connection.setRequestProperty("X-Client-Id", String.valueOf(SdkConfig.clientId));
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Posts on the SDK's worker thread; the listener, if any, hears the outcome there. */
    public void postAsync(final String path, final String json, final UploadListener listener, final Runnable onSuccess) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(path, json);
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                    if (listener != null) {
                        listener.onUploadSuccess();
                    }
                } catch (IOException e) {
                    Logger.debug("upload failed: " + e.getMessage());
                    if (listener != null) {
                        listener.onUploadFailed(e.getMessage());
                    }
                }
            }
        });
    }
}
