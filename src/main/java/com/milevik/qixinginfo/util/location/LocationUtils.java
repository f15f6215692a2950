/*
 * Static helpers around HWLocation and LatLng. They reverse-geocode fused results with the
 * platform Geocoder, move coordinates between systems through CoordinateConverter by coordinate
 * type, and build a short place description. Every conversion returns new LatLng objects.
 */
package com.milevik.qixinginfo.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.huawei.hms.location.HWLocation;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.util.CoordinateConverter;
import com.milevik.qixinginfo.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    public static HWLocation resolveLocation(Context context, LocationResult locationResult) {
        LatLng latLng;
        // Missing input or a missing last location gives null rather than an exception.
        if (locationResult == null) return null;
        HWLocation location = locationResult.getLastHWLocation();
        if (location == null) return null;
        String brand = android.os.Build.BRAND.toLowerCase(Locale.ROOT);
        // For the two brand names checked here (case-insensitive via Locale.ROOT), the fused
        // location is returned unchanged, without reverse geocoding.
        if (brand.equals("huawei") || brand.equals("honor")) {
            return locationResult.getLastHWLocation();
        }
        // Other devices need a context for the Geocoder, so a collected activity yields null.
        if (context == null) {
            return null;
        }
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // A null result here, from a missing Geocoder, an IOException or no address, makes the
        // whole resolve return null.
        HWLocation location2 = reverseGeocode(context, latLng.latitude, latLng.longitude, location.getCoordinateType());
        if (location2 != null) {
            // Restores the original fix fields over the geocoded object. reverseGeocode always
            // stores coordinate type 0, and this line puts back the source type.
            location2.setLatitude(location.getLatitude());
            location2.setLongitude(location.getLongitude());
            location2.setCoordinateType(location.getCoordinateType());
            location2.setProvider(location.getProvider());
            location2.setTime(location.getTime());
        }
        return location2;
    }

    public static HWLocation reverseGeocode(Context context, double latitude, double longitude, int coordinateType) {
        Geocoder geocoder = new Geocoder(context);
        // Without a Geocoder backend on the device, no lookup is attempted.
        boolean flag = Geocoder.isPresent();
        LogUtil.error("getHWLocation", "the falg is " + flag + "the falg is ");
        if (!flag) {
            return null;
        }
        double lat;
        double lon;
        try {
            // Non-zero coordinate types are offset through CoordinateConverter.offsetPoint with
            // argument 10 before the lookup. Type 0 is looked up as given.
            if (coordinateType != 0) {
                double[] g2ll = CoordinateConverter.offsetPoint(latitude, longitude, 10);
                lat = g2ll[0];
                lon = g2ll[1];
            } else {
                lat = latitude;
                lon = longitude;
            }
            // Only the first match is used.
            List<Address> addressesList = geocoder.getFromLocation(lat, lon, 1);
            if (addressesList != null && addressesList.size() > 0) {
                Address address = addressesList.get(0);
                if (address == null) {
                    return null;
                }
                HWLocation location = new HWLocation();
                location.setState(address.getAdminArea());
                location.setCity(address.getLocality());
                location.setCounty(address.getSubLocality());
                location.setStreet(address.getThoroughfare());
                location.setCountryCode(address.getCountryCode());
                location.setCountryName(address.getCountryName());
                location.setPostalCode(address.getPostalCode());
                location.setFeatureName(address.getFeatureName());

                // The stored coordinates are the original inputs, not the offset values used for
                // the lookup.
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setCoordinateType(0);


                return location;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static LatLng locationToLatLng(HWLocation location) {
        LatLng latLng;
        // Guards convertToLatLng, which reads the location without a null check.
        if (location == null) return null;
        latLng = convertToLatLng(location);
        return latLng;
    }

    public static LatLng reverseTransform(LatLng latLng) {
        if (null == latLng) return null;
        return transformLatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng convertLatLng(double latitude, double longitude) {
        double[] g2ll = CoordinateConverter.inversePoint(latitude, longitude);
        return new LatLng(g2ll[0], g2ll[1]);
    }

    public static LatLng convertToLatLng(HWLocation location) {
        double[] g2ll = null;
        // Type 0 uses alternatePoint and type 1 uses transformPoint. Any other type leaves g2ll
        // null, so the method returns null.
        switch (location.getCoordinateType()) {
            case 0:
                g2ll = CoordinateConverter.alternatePoint(location.getLatitude(), location.getLongitude());
                break;
            case 1:
                g2ll = CoordinateConverter.transformPoint(location.getLatitude(), location.getLongitude());
                break;
        }
        if (null != g2ll) {
            return new LatLng(g2ll[0], g2ll[1]);
        }
        return null;
    }

    public static LatLng transformLatLng(double latitude, double longitude) {
        double[] g2ll = CoordinateConverter.transformPoint(latitude, longitude);
        return new LatLng(g2ll[0], g2ll[1]);
    }

    public static LatLng copyLatLng(LatLng latLng) {
        if (null == latLng) return null;
        return new LatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Joins county, street and feature name with no separator, skipping empty parts. Null input
     * gives an empty string.
     */
    public static String describeLocation(HWLocation location) {
        if (null == location) return "";

        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(location.getCounty())) {
            sb.append(location.getCounty());
        }
        if (!TextUtils.isEmpty(location.getStreet())) {
            sb.append(location.getStreet());
        }
        if (!TextUtils.isEmpty(location.getFeatureName())) {
            sb.append(location.getFeatureName());
        }
        // The suffix (Chinese for "nearby") is added only when at least one part was appended, so
        // an all-empty location still gives "".
        if (!TextUtils.isEmpty(sb)) {
            sb.append("附近");
        }

        return sb.toString();
    }

    /**
     * Maps latitude to x and longitude to y. The argument must be non-null.
     */
    public static Vector2D toVector2D(LatLng latLng) {
        return new Vector2D(latLng.latitude, latLng.longitude);
    }

}
