// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
package com.huawei.hms.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
