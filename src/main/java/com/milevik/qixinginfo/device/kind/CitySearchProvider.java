/*
 * Lets a host activity hand the device fragment its city and search keywords.
 */
package com.milevik.qixinginfo.device.kind;

import com.milevik.qixinginfo.bean.CityBean;

public interface CitySearchProvider {
    CityBean getSelectedCity();

    String getSearchKeywords();
}
