package com.milevik.qixinginfo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.activity.MainActivity;
import com.milevik.qixinginfo.activity.NewCodeLoginActivity;
import com.milevik.qixinginfo.activity.NewLoginPopActivity;
import com.milevik.qixinginfo.activity.NewPwdLoginActivity;
import com.milevik.qixinginfo.activity.PlayVideoActivity;
import com.milevik.qixinginfo.api.UserSession;
import com.milevik.qixinginfo.global.ApiConfig;
import com.milevik.qixinginfo.global.SampleApplicationLike;
import com.milevik.qixinginfo.manager.ActivityStack;
import com.milevik.qixinginfo.bean.VideoVo;
import com.milevik.qixinginfo.push.PushManager;
import com.milevik.qixinginfo.push.channels.PushChannelType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The helpers that most screens share: login state and routing to the login screens, signed
 * parameters for the H5 pages, WeChat sharing, and screen and system queries.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_MINI_PROGRAM_ID = "YOUR_WECHAT_MINI_PROGRAM_ID";
    /** The key that H5 apiTokens and appTokens are signed with (the price-market key). */
    private static final String H5_SIGN_KEY = "YOUR_PRICE_MARKET_KEY";

    // ------------------------------------------------------------------ login

    /** Logged in means a stored user that is not the guest fallback. */
    public static boolean isUserLogin() {
        return UserSession.isLoggedIn();
    }

    /**
     * Opens the login screen of the login type that the server set: 1 one-tap login (it falls
     * back to the code login), 2 and 4 the code login, 3 and 5 the password login.
     */
    public static void startLoginByType(Context context) {
        if (context == null) {
            return;
        }
        Class<?> screen;
        switch (LoginManager.getLoginType()) {
            case 2:
            case 4:
                screen = NewCodeLoginActivity.class;
                break;
            case 3:
            case 5:
                screen = NewPwdLoginActivity.class;
                break;
            default:
                screen = NewLoginPopActivity.class;
                break;
        }
        AppUtils.startActivitySafely(context, new Intent(context, screen));
    }

    /** Closes the login screens (and every other registered one) and opens the home page. */
    public static void finishLoginAndOpenMain() {
        ActivityStack.getInstance().finishAll();
        Context context = SampleApplicationLike.getApplicationContext();
        if (context != null) {
            MainActivity.startWithPage(context, MainActivity.PAGE_HOME);
        }
    }

    /**
     * After login: when the server has switched off this phone's own push channel, the app
     * falls back to JPush for it.
     */
    public static void registerPush(Context context, String pushType, String userId, boolean xiaomiPush,
                                    boolean huaweiPush, boolean vivoPush, boolean oppoPush) {
        LogUtil.debug(TAG, "registerPush " + pushType + " userId:" + userId);
        PushChannelType type = null;
        boolean enabled = true;
        if (PushChannelType.MiPush.getPushType().equals(pushType)) {
            type = PushChannelType.MiPush;
            enabled = xiaomiPush;
        } else if (PushChannelType.HuaWeiPush.getPushType().equals(pushType)) {
            type = PushChannelType.HuaWeiPush;
            enabled = huaweiPush;
        } else if (PushChannelType.VivoPush.getPushType().equals(pushType)) {
            type = PushChannelType.VivoPush;
            enabled = vivoPush;
        } else if (PushChannelType.OppoPush.getPushType().equals(pushType)) {
            type = PushChannelType.OppoPush;
            enabled = oppoPush;
        }
        if (type != null && !enabled && PushManager.get().getPushChannel(type) != null) {
            PushManager.get().pushChannelUnsupported(type, false);
        }
    }

    // ------------------------------------------------------------------ signing and urls

    /** The apiToken of an H5 page: the digest of its sorted parameters and the key. */
    public static String buildSignedParams(Map<String, String> params) {
        return EncryptUtils.hash(ParamUtil.joinParams(params) + H5_SIGN_KEY);
    }

    /** The appToken of an H5 page: the digest of the user id, the time stamp and the key. */
    public static String signUserString(String timeStamp) {
        return EncryptUtils.hash(UserSession.getUserId() + timeStamp + H5_SIGN_KEY);
    }

    /** The user's own company page. */
    public static String getWebsiteUrl() {
        return ApiConfig.webBaseUrl + "index.php/person?userId=" + UserSession.getUserId();
    }

    /** The business circle list. */
    public static String getCircleListUrl() {
        return ApiConfig.webBaseUrl + "index.php/ffv2/shangquan/index?userId=" + UserSession.getUserId()
                + "&type=2&flag=ffv2";
    }

    /** Opens a live room: running rooms play, paused or broken ones only say so. */
    public static void openLiveVideo(Activity activity, VideoVo video) {
        if (!AppUtils.isActivityAlive(activity) || video == null) {
            return;
        }
        String playUrl = video.getPlayUrl();
        if (TextUtils.isEmpty(playUrl) || "null".equals(playUrl)) {
            ToastUtil.show(activity, "直播有点问题，暂时无法观看");
            return;
        }
        if (!"1".equals(video.getStatus())) {
            ToastUtil.show(activity, "直播已暂停，暂时无法观看");
            return;
        }
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("camera_id", video.getId() + "");
        intent.putExtra("camera_name", video.getName());
        intent.putExtra("camera_bg", video.getTop_img());
        intent.putExtra("camera_address", video.getAddress());
        intent.putExtra("camera_desc", video.getDesc());
        intent.putExtra("camera_head_img", video.getHead_img());
        if (video.getList() != null) {
            intent.putExtra("video_ad_list", video.getList());
            intent.putExtra("video_interval_time", video.getAd_play_time());
            intent.putExtra("video_ad_interval_time", video.getAd_interval_time());
        }
        intent.putExtra("camera_live_url",
                UserIdUrlBuilder.appendUserId(AesDecryptor.decrypt(playUrl), UserSession.getUserId()));
        activity.startActivity(intent);
    }

    // ------------------------------------------------------------------ sharing (WeChat)

    public static void shareOffer(Context context, Runnable onSent, String title, String desc, String imageUrl, String url) {
        shareWebPage(context, onSent, title, desc, imageUrl, url, false);
    }

    public static void shareLink(Context context, Runnable onSent, String title, String desc, String imageUrl, String url) {
        shareWebPage(context, onSent, title, desc, imageUrl, url, false);
    }

    public static void shareLink(Context context, String title, String desc, String imageUrl, String url) {
        shareWebPage(context, null, title, desc, imageUrl, url, false);
    }

    public static void shareWebPage(Context context, String title, String desc, String imageUrl, String url) {
        shareWebPage(context, null, title, desc, imageUrl, url, false);
    }

    public static void shareWithImage(Context context, Runnable onSent, String title, String desc, String imageUrl, String url) {
        shareWebPage(context, onSent, title, desc, imageUrl, url, false);
    }

    /** A card: the share text leads, the card's own lines follow in the description. */
    public static void shareCard(Context context, Runnable onSent, String shareTitle, String shareDesc, String title,
                                 String content, String address, String imageUrl, String url) {
        shareWebPage(context, onSent, shareTitle, joinLines(shareDesc, title, content, address), imageUrl, url, false);
    }

    public static void shareWebLink(Context context, Runnable onSent, String title, String desc, String line1,
                                    String line2, String line3, String imageUrl, String url) {
        shareWebPage(context, onSent, title, joinLines(desc, line1, line2, line3), imageUrl, url, false);
    }

    /**
     * Shares the page, or with a link the link; type "timeline" (or "2") goes to the moments,
     * anything else to a chat.
     */
    public static void shareWithCallback(Context context, Runnable onSent, String title, String desc, String imageUrl,
                                         String url, String link, String type) {
        boolean timeline = "timeline".equals(type) || "2".equals(type);
        shareWebPage(context, onSent, title, desc, imageUrl, TextUtils.isEmpty(link) ? url : link, timeline);
    }

    /** The official price page, to a chat or to the moments. */
    public static void shareToPlatform(Context context, Runnable onSent, boolean timeline) {
        String name = context == null ? "" : context.getString(R.string.app_name);
        shareWebPage(context, onSent, name, "官方报价", "", ApiConfig.webBaseUrl + "index.php/person/baojia?userId="
                + UserSession.getUserId(), timeline);
    }

    /** A mini program page; an http(s) third value is the picture, otherwise it is the page path. */
    public static void shareMiniProgram(Context context, String title, String desc, String pathOrImage, String url) {
        boolean isImage = pathOrImage != null && pathOrImage.startsWith("http");
        shareMiniProgram(context, title, desc, isImage ? "" : pathOrImage, url, isImage ? pathOrImage : "", null);
    }

    public static void shareBitmap(Context context, String title, String desc, String path, Bitmap thumb) {
        shareMiniProgram(context, title, desc, path, "", "", thumb);
    }

    /** Shares the picture itself. */
    public static void shareImageUrl(final Context context, final String imageUrl) {
        if (context == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(context, imageUrl, 0);
                if (bitmap == null) {
                    return;
                }
                WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
                msg.thumbData = thumbData(Bitmap.createScaledBitmap(bitmap, 150,
                        Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true));
                send(context, msg, "img", false);
            }
        }).start();
    }

    private static void shareWebPage(final Context context, final Runnable onSent, final String title, final String desc,
                                     final String imageUrl, final String url, final boolean timeline) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(page);
                msg.title = title;
                msg.description = desc;
                Bitmap thumb = loadBitmap(context, imageUrl, 120);
                if (thumb != null) {
                    msg.thumbData = thumbData(thumb);
                }
                if (send(context, msg, "webpage", timeline) && onSent != null) {
                    onSent.run();
                }
            }
        }).start();
    }

    private static void shareMiniProgram(final Context context, final String title, final String desc, final String path,
                                         final String url, final String imageUrl, final Bitmap thumb) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXMiniProgramObject program = new WXMiniProgramObject();
                program.webpageUrl = TextUtils.isEmpty(url) ? getWebsiteUrl() : url;
                program.userName = WECHAT_MINI_PROGRAM_ID;
                program.path = path;
                WXMediaMessage msg = new WXMediaMessage(program);
                msg.title = title;
                msg.description = desc;
                Bitmap picture = thumb != null ? thumb : loadBitmap(context, imageUrl, 300);
                if (picture != null) {
                    msg.thumbData = thumbData(picture);
                }
                send(context, msg, "miniProgram", false);
            }
        }).start();
    }

    private static boolean send(Context context, WXMediaMessage msg, String kind, boolean timeline) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            LogUtil.info(TAG, "WeChat is not installed, nothing shared");
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /** Off the main thread only; null for an empty url or a failed load. */
    private static Bitmap loadBitmap(Context context, String url, int size) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            return null;
        }
        try {
            if (size > 0) {
                return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit(size, size).get();
            }
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            LogUtil.error(TAG, "loadBitmap " + url + ": " + e);
            return null;
        }
    }

    /** WeChat takes thumbnails up to 32 KB: the quality steps down until it fits. */
    private static byte[] thumbData(Bitmap bitmap) {
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 20;
        } while (data.length > 32 * 1024 && quality > 0);
        return data;
    }

    private static String joinLines(String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ screen and views

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Parameters for the view at the given percent of the screen's width and height. */
    public static ViewGroup.LayoutParams setViewSizePercent(Context context, LinearLayout view, int widthPercent,
                                                            int heightPercent) {
        ViewGroup.LayoutParams params = setViewWidthPercent(context, view, widthPercent, 0);
        params.height = getScreenHeight(context) * heightPercent / 100;
        return params;
    }

    /** Parameters for the view at the given percent of the screen's width, less offsetPx. */
    public static ViewGroup.LayoutParams setViewWidthPercent(Context context, LinearLayout view, int widthPercent,
                                                             int offsetPx) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = getScreenWidth(context) * widthPercent / 100 - offsetPx;
        return params;
    }

    /** True once the list can scroll no further down. */
    public static boolean isListAtEnd(RecyclerView recyclerView) {
        return recyclerView != null && !recyclerView.canScrollVertically(1);
    }

    public static void showLoadError(Context context, String message) {
        if (context != null) {
            ToastUtil.show(context, TextUtils.isEmpty(message) ? "加载失败，请稍后重试" : message);
        }
    }

    // ------------------------------------------------------------------ system

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        AppUtils.startActivitySafely(context, intent);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openLocationSettings(Context context) {
        AppUtils.startActivitySafely(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean isAlipayInstalled(Context context) {
        return AppInstallUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    /** True during a phone or VoIP call, when voice alerts must stay quiet. */
    public static boolean isPhoneInCall() {
        Context context = SampleApplicationLike.getApplicationContext();
        if (context == null) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && (am.getMode() == AudioManager.MODE_IN_CALL
                || am.getMode() == AudioManager.MODE_IN_COMMUNICATION);
    }

    /** The EMUI API level of a Huawei or Honor phone, 0 elsewhere. */
    public static int getEmuiApiLevel() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.build.hw_emui_api_level", "0");
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ text

    /** Mainland mobile numbers: 11 digits starting with 1. */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static double parseDoubleOrDefault(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "12.500" gives "12.5", "3.00" gives "3"; text that is no number stays as it is. */
    public static String stripTrailingZeros(String number) {
        try {
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return number;
        }
    }

    /** Meters, as "850m" below a kilometre and "1.2km" above. */
    public static String formatDistance(double meters) {
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", meters / 1000);
    }

    /** Epoch seconds in the given pattern; text that is no number stays as it is. */
    public static String formatTimestamp(String seconds, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The mime type from the file's extension, "image/jpeg" when it is unknown. */
    public static String probeMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(getFileNameFromPath(path));
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type == null ? "image/jpeg" : type;
    }
}
