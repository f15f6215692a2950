// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// A change of the camera, applied by HuaweiMap.moveCamera.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, Projection projection);
}
