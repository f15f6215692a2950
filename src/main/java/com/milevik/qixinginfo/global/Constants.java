package com.milevik.qixinginfo.global;

public class Constants {
    public static final String BASE_URL = ApiConfig.BASE_URL;
}
