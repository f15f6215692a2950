/*
 * Builds an AddressInfo from a platform Address, returning null for null input. It passes the
 * coordinates through CoordinateConverter.convertPoint and copies the country, admin area, city,
 * district and feature name. When BrandUtil.isZte() reports true, it reads city and district one
 * level higher in the Address hierarchy.
 */
package com.milevik.qixinginfo.util.location;

import android.location.Address;

import com.milevik.qixinginfo.util.BrandUtil;
import com.milevik.qixinginfo.util.CoordinateConverter;

public class AddressConverter {
    public static AddressInfo toAddressInfo(Address addr) {
        double[] xy;
        if (null == addr) {
            return null;
        }
        AddressInfo ret = new AddressInfo();

        // The converted pair is read as index 0 = latitude and index 1 = longitude.
        xy = CoordinateConverter.convertPoint(addr.getLatitude(), addr.getLongitude());
        ret.setLatitude(xy[0]);
        ret.setLongitude(xy[1]);

        ret.setCountry(addr.getCountryName());
        ret.setAdminArea(addr.getAdminArea());
        // On those devices city comes from sub-admin area and district from locality; otherwise
        // city is locality and district is sub-locality.
        if (BrandUtil.isZte()) {
            ret.setCity(addr.getSubAdminArea());
            ret.setArea(addr.getLocality());
        } else {
            ret.setCity(addr.getLocality());
            ret.setArea(addr.getSubLocality());
        }
        ret.setFeatureName(addr.getFeatureName());

        return ret;
    }
}
