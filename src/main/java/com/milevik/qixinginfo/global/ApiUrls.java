package com.milevik.qixinginfo.global;

/**
 * Base URLs under the names that the futures and map screens use; all are ApiConfig's.
 */
public class ApiUrls {
    public static final String BASE_URL = ApiConfig.BASE_URL;
    public static final String HOST_NEW = ApiConfig.BASE_URL;
    public static final String HOST_NEW_APP = ApiConfig.BASE_URL;
    public static final String HOST_NEW_CONFIG = ApiConfig.BASE_URL;
    public static final String HOST_NEW_HOME = ApiConfig.webBaseUrl;
    public static final String HOST_NEW_SPXY = ApiConfig.tradeVideoUrl;
    public static final String HOST_NEW_TRADE = ApiConfig.tradeIndexUrl;
    public static final String PAY_BASE_URL = ApiConfig.BASE_URL;
    public static final String SERVICE_URL = ApiConfig.BASE_URL;
    public static final String sinaApiUrl = ApiConfig.BASE_URL;
    public static final String userApiUrl = ApiConfig.BASE_URL;
    public static final String h5Url = ApiConfig.SERVER;
}
