/*
 * Uploads one image file as a multipart form together with the current user's id, and reports
 * either the image URL or an error message to an UploadCallback. Sending starts as soon as the
 * object is built. Each upload uses a new default OkHttpClient, so it does not go through
 * HttpManager's client or FallbackDns. The callbacks run on OkHttp's callback thread, not through
 * the dispatcher.
 */
package com.milevik.qixinginfo.http;

import android.app.Activity;

import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.UserManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {
    private UploadCallback callback;
    private File file;

    public ImageUploader(Activity activity, File file, UploadCallback uploadCallback) {
        this.callback = uploadCallback;
        this.file = file;

        // Calling upload here means that building the object alone sends the request; the activity
        // argument is not stored.
        upload(file);
    }

    public void upload(File file) {
        OkHttpClient client = new OkHttpClient();
        // The part named data carries the file with media type image. userId comes from the user
        // currently held by UserManager.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", UserManager.getInstance().getUser().getUserId())//添加其他信息
                .addFormDataPart("data", file.getName(),
                        RequestBody.create(MediaType.parse("image"), file))//添加图片信息
                .build();

        Request request = new Request.Builder()
                .url(ApiConfig.BASE_URL + "uploadImg")
                .header("Connection", "close")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) {
                    callback.onError("上传失败" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs the body object itself, not its contents, so the body stays unread for the
                // parse below.
                LogUtil.info("hxx", "imgload---" + response.body());
                if (callback != null) {
                    String json = response.body().string();
                    try {
                        JSONObject jb = new JSONObject(json);
                        // isSuc is read as a string and parsed to a byte: "0" reports msg as the
                        // error, and any other number reports urlImg as the URL. msg is required
                        // in both cases, so a reply without it goes to the catch below.
                        byte isSuc = Byte.parseByte(jb.getString("isSuc"));
                        String msg = jb.getString("msg");

                        if (isSuc == 0) {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        } else {
                            String imgUrl = jb.getString("urlImg");
                            if (callback != null) {
                                callback.onSuccess(imgUrl);
                            }
                        }

                    } catch (JSONException e2) {
                        // A missing key or malformed JSON is reported through onError.
                        e2.printStackTrace();
                        callback.onError("上传失败" + e2.getMessage());
                    }
                }
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(String url);

        void onError(String msg);
    }
}
