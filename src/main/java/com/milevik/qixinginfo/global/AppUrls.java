package com.milevik.qixinginfo.global;

/**
 * Base URLs under the names that the older price-market screen and push receiver use; all are
 * ApiConfig's.
 */
public class AppUrls {
    public static final String BASE_URL = ApiConfig.BASE_URL;
    public static final String H5_BASE_URL = ApiConfig.SERVER;
    public static final String HOME_BASE_URL = ApiConfig.webBaseUrl;
    public static final String OFFICIAL_BASE_URL = ApiConfig.webBaseUrl;
}
