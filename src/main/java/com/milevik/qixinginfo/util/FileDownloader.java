package com.milevik.qixinginfo.util;

import com.milevik.qixinginfo.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file into a folder, on the HTTP client's own thread, reporting progress.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onSuccess(File file);

        void onFailure(Exception exception);

        /** progress from 0 to 1; total is the length in bytes, -1 when the server gives none. */
        void onProgress(float progress, long total);
    }

    public static void downloadFile(String url, String dir, String fileName, final DownloadListener listener) {
        final File target = new File(dir, fileName);
        Request request = new Request.Builder().url(url).build();
        HttpManager.getDefault().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                listener.onProgress((float) done / total, total);
                            }
                        }
                    }
                    listener.onSuccess(target);
                } catch (IOException e) {
                    target.delete();
                    listener.onFailure(e);
                }
            }
        });
    }
}
