// Stand-in for HMS Location Kit (com.huawei.hms.location), which no registry serves.
package com.huawei.hms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationResult {

    private final List<HWLocation> locations;

    LocationResult(List<HWLocation> locations) {
        this.locations = new ArrayList<>(locations);
    }

    /**
     * The newest fix, or null when the result holds none.
     */
    public HWLocation getLastHWLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
