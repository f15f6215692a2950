package com.milevik.qixinginfo.util;

import com.baidu.location.LocationClientOption;

/**
 * The Baidu location options of the old map screens: accurate GPS fixes with address, in the
 * given coordinate type ("gcj02", "bd09ll").
 */
public class LocationUtil {

    public static LocationClientOption getLocationOption(String coorType) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType(coorType);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        return option;
    }
}
