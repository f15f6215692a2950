/*
 * Callback that receives each location result as an HWLocation. LocationHelper may pass null when
 * the system lookup finds no address; HmsLocator never passes null.
 */
package com.milevik.qixinginfo.util.location;

import com.huawei.hms.location.HWLocation;

public interface LocationListener {

    void onLocationResult(HWLocation location);

}
