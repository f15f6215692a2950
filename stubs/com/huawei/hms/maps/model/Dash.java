// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
package com.huawei.hms.maps.model;

public final class Dash extends PatternItem {

    public Dash(float length) {
        super(length);
    }
}
