package com.milevik.qixinginfo.global;

public class PathConstants {
    public static final String MINE_INFO_PATH = ApiPaths.MINE_INFO;
}
