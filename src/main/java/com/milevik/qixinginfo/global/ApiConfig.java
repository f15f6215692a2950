package com.milevik.qixinginfo.global;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Hosts and base URLs of every service the app calls. All of them come from one setting, the
 * system property "qixinginfo.server" (default: this machine), so no run reaches a host that the
 * code names. LoginManager reassigns the interface and trade members when it switches between host
 * name and IP access, so those stay assignable.
 */
public class ApiConfig {

    /** The one setting: scheme, host and port of the server, without a trailing slash. */
    public static final String SERVER = trimSlash(System.getProperty("qixinginfo.server", "http://127.0.0.1:8080"));

    // Host name and IP forms of the same server, as LoginManager switches between them.
    public static final String hostInterfaceHead = SERVER;
    public static final String ipInterfaceHead = SERVER;
    public static final String hostTradeHead = SERVER;
    public static final String ipTradeHead = SERVER;
    public static final String hostSpareHead = SERVER + "/";
    public static final String ipSpareHead = SERVER + "/";
    public static final String hostNewFfHead = SERVER + "/";
    public static final String ipNewFfHead = SERVER + "/";

    // Reassigned by LoginManager.applyServerHosts.
    public static String interfaceHead = hostInterfaceHead;
    public static String mFfHead = SERVER + "/";
    public static String homeIndexUrl = interfaceHead + "/index.php/home/index/";
    public static String redisHomeUrl = interfaceHead + "/redisface.php/home/";
    public static String redisV2Url = interfaceHead + "/redisface.php/v2/";
    public static String homeUrl = interfaceHead + "/index.php/home/";
    public static String wapUrl = interfaceHead + "/wap.php/";
    public static String tradeHead = hostTradeHead;
    public static String tradeIndexUrl = tradeHead + "/index.php";
    public static String tradeVideoUrl = tradeHead + "/video.php";
    public static String tradeFfv2Url = tradeHead + "/index.php/ffv2/";
    public static String newFfHead = hostNewFfHead;

    /** Host names that StaticHostTable maps to fixed addresses when DNS fails. */
    public static final String HOST_NAME_1 = hostOf(SERVER);
    public static final String HOST_IP_1 = hostOf(SERVER);
    public static final String HOST_NAME_2 = hostOf(SERVER);
    public static final String HOST_IP_2 = hostOf(SERVER);

    // Interface API (module "home"): callers append "Controller/action".
    public static final String BASE_URL = homeUrl;
    public static final String API_BASE_URL = BASE_URL;
    public static final String apiBaseUrl = BASE_URL;
    public static final String API_URL = BASE_URL;
    public static final String baseUrl = BASE_URL;
    public static final String SERVER_URL = BASE_URL;
    public static final String apiUrl = BASE_URL;
    public static final String futuresApiUrl = BASE_URL;
    public static final String BASE_API_URL = BASE_URL;
    public static final String liveApiUrl = BASE_URL;
    public static final String APP_DOMAIN = BASE_URL;
    public static final String factoryApiUrl = BASE_URL;
    public static final String API_SERVER = BASE_URL;
    public static final String API_HOST_2 = BASE_URL;
    public static final String interfaceBaseUrl = BASE_URL;
    public static final String URLAPI_BASE_URL = BASE_URL;
    public static final String SERVER_ADD = BASE_URL;
    public static final String ROOT_URL = BASE_URL;
    public static final String API_HOST = BASE_URL;
    public static final String urlApiBase = BASE_URL;
    public static final String serviceBaseUrl = BASE_URL;
    public static final String factoryBaseUrl = BASE_URL;
    public static final String factoryBaojiaBaseUrl = BASE_URL;
    public static final String daoqiBaseUrl = BASE_URL;
    public static final String comboBaseUrl = BASE_URL;
    public static final String comboApiBase = BASE_URL;
    public static final String comBaseUrl = BASE_URL;
    public static final String appApiBase = BASE_URL;
    public static final String apiHome = BASE_URL;
    public static final String USER_API_URL = BASE_URL;
    public static final String USER_API_HOST = BASE_URL;
    public static final String SERVICE_URL = BASE_URL;
    public static final String SERVICE_BASE_URL = BASE_URL;
    public static final String SERVICE_API_URL = BASE_URL;
    public static final String QUOTE_BASE_URL = BASE_URL;
    public static final String ORDER_BASE_URL = BASE_URL;
    public static final String MINI_PROGRAM_API_URL = BASE_URL;
    public static final String DAOQI_BASE_URL = BASE_URL;
    public static final String CATEGORY_BASE_URL = BASE_URL;
    public static final String API_BASE = BASE_URL;
    public static final String userApiUrl = BASE_URL;
    public static final String styleBaseUrl = BASE_URL;
    public static final String stockApiUrl = BASE_URL;
    public static final String sinaApiUrl = BASE_URL;
    public static final String releaseUrl = BASE_URL;
    public static final String quotationBaseUrl = BASE_URL;
    public static final String logApiUrl = BASE_URL;
    public static final String liveBaseUrl = BASE_URL;
    public static final String daoqiApiUrl = BASE_URL;
    public static final String contactUrl = BASE_URL;
    public static final String comboApiUrl = BASE_URL;
    public static final String comApiBase = BASE_URL;
    public static final String businessUrl = BASE_URL;
    public static final String baseUrlCombo = BASE_URL;
    public static final String baseUrlCom = BASE_URL;
    public static final String WALLET_URL = BASE_URL;
    public static final String URL_DOMAIN = BASE_URL;
    public static final String STYLE_URL = BASE_URL;
    public static final String STOCK_HOST = BASE_URL;
    public static final String STOCK_BASE_URL = BASE_URL;
    public static final String SD_BASE_URL = BASE_URL;
    public static final String REPORT_BASE_URL = BASE_URL;
    public static final String QUOTE_API_URL = BASE_URL;
    public static final String PRODUCT_BASE_URL = BASE_URL;
    public static final String PAY_API_URL = BASE_URL;
    public static final String OFFER_API_URL = BASE_URL;
    public static final String NEWS_API_HOST = BASE_URL;
    public static final String LOG_URL = BASE_URL;
    public static final String HOST_BASE_URL = BASE_URL;
    public static final String FACTORY_BASE_URL = BASE_URL;
    public static final String FACTORY_API_URL = BASE_URL;
    public static final String DEVICE_API_HOST = BASE_URL;
    public static final String COMBO_BASE_URL = BASE_URL;
    public static final String ARTICLE_API_URL = BASE_URL;
    public static final String APP_API_URL = BASE_URL;
    public static final String APPURLNEW = BASE_URL;
    public static final String APPURL = BASE_URL;
    public static final String ACCOUNT_BASE_URL = BASE_URL;

    // Web pages and H5 screens: callers append "index.php/...", "/ffv2/..." or "pages/...".
    public static final String webBaseUrl = SERVER + "/";
    public static final String H5_BASE_URL = webBaseUrl;
    public static final String WEB_URL = webBaseUrl;
    public static final String WEB_BASE_URL = webBaseUrl;
    public static final String h5BaseUrl = webBaseUrl;
    public static final String H5_URL = webBaseUrl;
    public static final String webUrl = webBaseUrl;
    public static final String WEB_HOST = webBaseUrl;
    public static final String MESSAGE_URL = webBaseUrl;
    public static final String hostUrl = webBaseUrl;
    public static final String H5_HOST = webBaseUrl;
    public static final String h5Url = webBaseUrl;
    public static final String h5LoginBaseUrl = webBaseUrl;
    public static final String loginH5Url = webBaseUrl;
    public static final String quotesUrl = webBaseUrl;
    public static final String ffv2BaseUrl = SERVER;
    public static final String ffv2OfferBaseUrl = SERVER;
    public static final String HOST_URL = webBaseUrl;

    // Trade and video pages: callers append "/index/index/..." or "/play/...".
    public static final String TRADE_HOST = tradeIndexUrl;
    public static final String VIDEO_HOST = tradeVideoUrl;

    /** true: the normal search entry; false: the test title and test entry show on the home page. */
    public static boolean isTestMode = true;
    /** The server is this machine, so menu icon URLs keep their port. */
    public static boolean isLocalServer = true;
    public static boolean hideCenterMarker = false;
    public static boolean sendDefaultSearchParams = true;

    /** Display options for universal-image-loader calls: cached in memory and on disk. */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static String trimSlash(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String hostOf(String url) {
        return java.net.URI.create(url).getHost();
    }
}
