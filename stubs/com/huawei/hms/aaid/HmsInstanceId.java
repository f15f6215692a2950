// Stand-in for the HMS push token service (com.huawei.hms.aaid), which no registry serves.
// There is no push service here, so no token is ever given: getToken returns null.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        return null;
    }
}
