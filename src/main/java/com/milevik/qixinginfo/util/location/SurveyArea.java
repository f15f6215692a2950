/*
 * Defines a fixed survey region as eight LatLng vertices and builds its LatLngAreaBean once,
 * lazily, on first request. Later calls return that same cached object.
 */
package com.milevik.qixinginfo.util.location;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.bean.LatLngAreaBean;

import java.util.Arrays;
import java.util.List;

public class SurveyArea {

    /**
     * Fixed-size list from Arrays.asList: elements can be replaced but none can be added or
     * removed.
     */
    public static final List<LatLng> areaVertices = Arrays.asList(
            new LatLng(35.27907708570713,118.40822518647636),
            new LatLng(35.28065383108314,118.4188442365569),
            new LatLng(35.28918000995985,118.4166831809707),
            new LatLng(35.288687645890505,118.41335094617924),
            new LatLng(35.286142860088624,118.41398571591047),
            new LatLng(35.28559699656863,118.41044594180114),
            new LatLng(35.28741635293284,118.41001888439489),
            new LatLng(35.2868833803682,118.40616333181126)
    );

    private static LatLngAreaBean cachedArea = null;

    /**
     * The first call builds the area from areaVertices; every later call returns the same
     * instance.
     */
    public static LatLngAreaBean getSurveyArea() {
        if (cachedArea == null) {
            cachedArea = new LatLngAreaBean(areaVertices);
        }

        return cachedArea;
    }

}
