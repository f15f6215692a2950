// Stand-in for HMS Map Kit (com.huawei.hms.maps), which no registry serves.
// There is no map service to set up; the stand-in map works without it.
package com.huawei.hms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
