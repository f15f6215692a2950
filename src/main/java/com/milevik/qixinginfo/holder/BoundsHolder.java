/*
 * Wraps one HWBounds that is fixed at construction and returned unchanged, so a bounds value
 * travels as a single object.
 */
package com.milevik.qixinginfo.holder;

import com.milevik.qixinginfo.model.HWBounds;

public class BoundsHolder {
    private HWBounds bounds;

    public BoundsHolder(HWBounds bounds) {
        this.bounds = bounds;
    }

    public HWBounds getBounds() {
        return bounds;
    }
}
