package com.milevik.qixinginfo.google.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class provides the Callback function which allows me to interact with the ViewfinderView class. I need to do this to be able to draw the dots on the
 * actual ViewfinderView.
 *
 */
public final class ResultPointAdapter implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    /**
     * Class constructor.
     */
    public ResultPointAdapter(final ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    /**
     * This will add the point to the viewfinder list.
     *
     */
    @Override
    public void foundPossibleResultPoint(final ResultPoint dot) {
        viewfinderView.addPossibleResultPoint(dot);
    }
}
