package com.app.sdk.feature;

import java.util.Arrays;
import java.util.List;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): the features that SdkConfig switches
 * on, each with its index into SdkConfig.featureFlags and its name in a feature list.
 */
public enum FeatureType {
    APP_LAUNCH_TIME("launchTime"),
    APP_PAGE_CATON("pageCaton"),
    CHECK_UPDATE("checkUpdate");

    public static final List<FeatureType> allTypes = Arrays.asList(values());

    private final String value;

    FeatureType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return ordinal();
    }

    public static FeatureType fromValue(String value) {
        for (FeatureType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown feature: " + value);
    }
}
