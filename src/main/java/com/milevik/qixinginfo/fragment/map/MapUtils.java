/*
 * Camera math for the map page. It reads the visible area from the map projection, and it picks
 * the integer zoom level at which a target area fits on screen. It does this by scaling the
 * current visible width and height one level at a time with the zoomScales table.
 */
package com.milevik.qixinginfo.fragment.map;

import android.graphics.Point;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.Projection;
import com.huawei.hms.maps.common.util.DistanceCalculator;
import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.model.HWBounds;
import com.milevik.qixinginfo.util.LogUtil;

public class MapUtils {

    /**
     * Entry i is used for zoom level 20 - i, so the 17 values cover levels 20 down to 4.
     */
    public static final double[] zoomScales = new double[]{
            1.99999247,
            1.99998495,
            1.99996991,
            1.99993982,
            1.99987963,
            1.99975922,
            1.99951829,
            1.99903592,
            1.99806921,
            1.99612793,
            1.99221416,
            1.98426355,
            1.96788476,
            1.93333417,
            1.85799531,
            1.68961113,
            1.33162433
    };

    public static double getZoomScale(int level) {

        // Level 20 reads entry 0 and level 4 reads entry 16; levels outside 4 to 20 return 1.
        int index = 20 - level;
        if (index >= 0 && index < zoomScales.length) {
            return zoomScales[index];
        }
        return 1f;
    }

    public static double getInverseZoomScale(int level) {
        // Shifted one level: level 19 reads entry 0 and level 3 reads entry 16, so this undoes
        // getZoomScale(level + 1). Level 20 and levels below 3 return 1.
        int index = 20 - level - 1;
        if (index >= 0 && index < zoomScales.length) {
            return 1 / zoomScales[index];
        }

        return 1f;
    }

    public static HWBounds getVisibleBounds(HuaweiMap map, MapView mapView) {
        if (map == null) {
            return null;
        }
        Projection projection = map.getProjection();
        if (projection == null) {
            return null;
        }
        try {
            // Needs a measured view. The corners are the bottom-left and top-right pixels, and any
            // projection error gives null.
            LatLng leftBottom = projection.fromScreenLocation(new Point(0, mapView.getMeasuredHeight()));
            LatLng rightTop = projection.fromScreenLocation(new Point(mapView.getMeasuredWidth(), 0));
            return new HWBounds(leftBottom, rightTop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据当前zoom级别，计算target是否在当前zoom级别中可见，可见则进一步尝试是否可以放大
     * 不可见则尝试是否可以缩小，返回可以完全可见时候的级别，找不到时返回-1
     */
    public static float calcZoomLevel(HWBounds curBounds, float currentLevel, HWBounds targetBounds) {
        // A fractional zoom is truncated, so 15.6 starts at 15. Width is measured along the north
        // edge and height along the west edge, both as DistanceCalculator distances.
        int level = (int) currentLevel;
        double curWidth = DistanceCalculator.computeDistanceBetween(new LatLng(curBounds.northeast.latitude, curBounds.southwest.longitude), new LatLng(curBounds.northeast.latitude, curBounds.northeast.longitude));
        double curHeight = DistanceCalculator.computeDistanceBetween(new LatLng(curBounds.northeast.latitude, curBounds.southwest.longitude), new LatLng(curBounds.southwest.latitude, curBounds.southwest.longitude));
        LogUtil.debug("scaleToRange", "当前zoom:" + currentLevel + " 可视区域： curWidth:" + curWidth + " curHeight:" + curHeight);

        double tartgetWidth = targetBounds.width();
        double tartgetHeight = targetBounds.height();
        int preLevel = -1;
        if (curWidth >= tartgetWidth && curHeight >= tartgetHeight) {
            //向上放大
            while (level + 1 <= 20) {
                int lastFitLevel = level;
                level++;
                double scale = getInverseZoomScale(lastFitLevel);
                curWidth *= scale;
                curHeight *= scale;

                if (curWidth < tartgetWidth || curHeight < tartgetHeight) {
                    preLevel = lastFitLevel;
                    break;
                }
            }
            if (preLevel == -1) {
                preLevel = level;
            }
        } else {
            // Zooming out starts one level down and multiplies by getZoomScale(level + 1); going
            // from 15 to 14 uses entry 5, 1.99975922. The first level that fits is returned, and
            // if nothing fits down to level 3 the result is -1.
            level -= 1;
            while (level >= 3) {
                double scale = getZoomScale(level + 1);
                curWidth *= scale;
                curHeight *= scale;

                if (curWidth >= tartgetWidth && curHeight >= tartgetHeight) {
                    preLevel = level;
                    break;
                }
                level--;
            }
        }
        return preLevel;
    }


}
