package com.milevik.qixinginfo.global;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Base URLs under the names that the older screens use; all are ApiConfig's, so they follow its
 * one server setting.
 */
public class AppConfig {
    public static final String BASE_URL = ApiConfig.BASE_URL;
    public static final String API_URL = ApiConfig.BASE_URL;
    public static final String apiBaseUrl = ApiConfig.BASE_URL;
    public static final String SERVICE_URL = ApiConfig.BASE_URL;
    public static final String appBaseUrl = ApiConfig.BASE_URL;
    public static final String CONFIG_BASE_URL = ApiConfig.BASE_URL;
    public static final String H5_BASE_URL = ApiConfig.SERVER;
    public static final String H5_URL = ApiConfig.SERVER;
    public static final String h5BaseUrl = ApiConfig.SERVER;
    public static final String MESSAGE_BASE_URL = ApiConfig.webBaseUrl;
    public static final DisplayImageOptions options = ApiConfig.options;
}
