package com.milevik.qixinginfo.util;

import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;

/**
 * Shows a first-use guide built by the screen. The guide library keeps the shown labels, so a
 * guide without alwaysShow appears once.
 */
public class NewbieGuideUtil {

    public static Controller showGuide(Builder builder) {
        return builder.show();
    }
}
