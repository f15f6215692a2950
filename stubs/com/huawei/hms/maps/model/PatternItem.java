// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
package com.huawei.hms.maps.model;

public class PatternItem {

    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
