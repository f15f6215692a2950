package com.milevik.qixinginfo.global;

public class UrlConfig {
    /** Counts shown on the mine page (follows, fans, collections). */
    public static final String USER_COUNT = "Urlapi/getUserCount";
}
