/*
 * Derives map geometry from up to four EnterpriseBean entries labeled north, south, east and west:
 * two corners, a midpoint and a bounding box. The corners and the center take latitude from the
 * north and south entries and longitude from the west and east entries, and use (0, 0) for any
 * missing one. getBounds instead scans every present entry's coordinates for the extreme values,
 * so it does not depend on the labels matching the actual positions.
 */
package com.milevik.qixinginfo.bean;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.model.HWBounds;

public class EnterpriseRangeBean {
    private EnterpriseBean north;
    private EnterpriseBean south;
    private EnterpriseBean east;
    private EnterpriseBean west;

    public EnterpriseBean getNorth() {
        return north;
    }

    public void setNorth(EnterpriseBean north) {
        this.north = north;
    }

    public EnterpriseBean getSouth() {
        return south;
    }

    public void setSouth(EnterpriseBean south) {
        this.south = south;
    }

    public EnterpriseBean getEast() {
        return east;
    }

    public void setEast(EnterpriseBean east) {
        this.east = east;
    }

    public EnterpriseBean getWest() {
        return west;
    }

    public void setWest(EnterpriseBean west) {
        this.west = west;
    }

    public LatLng getCornerNW() {
        LatLng corner = corner(west, north);
        return corner;
    }

    public LatLng getCornerSE() {
        LatLng corner = corner(east, south);
        return corner;
    }

    public LatLng getCenter() {
        // Each missing side counts as (0, 0); for example, a north entry at latitude 40 with no
        // south entry gives a center latitude of 20.
        LatLng defaultLatLng = new LatLng(0, 0);
        LatLng west = this.west == null ? defaultLatLng : this.west.getCoordination();
        LatLng east = this.east == null ? defaultLatLng : this.east.getCoordination();
        LatLng north = this.north == null ? defaultLatLng : this.north.getCoordination();
        LatLng south = this.south == null ? defaultLatLng : this.south.getCoordination();

        double latitude = (north.latitude + south.latitude) * 0.5;
        double longitude = (west.longitude + east.longitude) * 0.5;
        LatLng range = new LatLng(latitude, longitude);
        return range;
    }

    /**
     * Pairs a latitude from the second argument with a longitude from the first, so getCornerSE
     * passes east and south to get the opposite corner from the same code.
     */
    public LatLng corner(EnterpriseBean west, EnterpriseBean north) {
        LatLng defaultLatLng = new LatLng(0, 0);
        LatLng west_coordination = west == null ? defaultLatLng : west.getCoordination();
        LatLng north_coordination = north == null ? defaultLatLng : north.getCoordination();

        double latitude = north_coordination.latitude;
        double longitude = west_coordination.longitude;
        LatLng range = new LatLng(latitude, longitude);
        return range;
    }

    public HWBounds getBounds() {
        // Returns null when a whole axis is missing, meaning neither north nor south, or neither
        // east nor west; because && binds tighter than ||, this reads as two pair tests.
        if (north == null && south == null
                || east == null && west == null) {
            return null;
        }

        // The start values are extremes, so the first present coordinate replaces them.
        // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive number, not
        // the most negative one.
        double NMax = -Double.MAX_VALUE;
        double NMin = Double.MAX_VALUE;
        double WMax = -Double.MAX_VALUE;
        double WMin = Double.MAX_VALUE;

        EnterpriseBean[] beans = {north, south, east, west};
        for (int i = 0; i < 4; i++) {
            EnterpriseBean enterpriseBean = beans[i];
            if (enterpriseBean == null) {
                continue;
            }
            LatLng latLng = enterpriseBean.getCoordination();
            WMin = latLng.longitude < WMin ? latLng.longitude : WMin;
            WMax = latLng.longitude > WMax ? latLng.longitude : WMax;

            NMin = latLng.latitude < NMin ? latLng.latitude : NMin;
            NMax = latLng.latitude > NMax ? latLng.latitude : NMax;
        }

        // The minimum latitude and longitude form one point and the maximums form the other; for
        // example, points at (30, 120) and (32, 118) give (30, 118) and (32, 120).
        LatLng latLng1 = new LatLng(NMin, WMin);
        LatLng latLng2 = new LatLng(NMax, WMax);
        HWBounds hwBounds = new HWBounds(latLng1, latLng2);
        return hwBounds;
    }
}
