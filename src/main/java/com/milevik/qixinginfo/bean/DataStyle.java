package com.milevik.qixinginfo.bean;

/**
 * Display style of the price data, as the server's isFree value names it: 0 short messages,
 * 1 table, 2 unknown, 3 table with text, 4 simplicity.
 */
public enum DataStyle {
    ShortMessage_0(0),
    Table_1(1),
    Unknown_2(2),
    TableText_3(3),
    Simplicity_4(4);

    private final int styleValue;

    DataStyle(int styleValue) {
        this.styleValue = styleValue;
    }

    public int getStyleValue() {
        return styleValue;
    }

    /**
     * The style for an isFree value, or null when the value names none.
     */
    public static DataStyle valueFrom(int styleValue) {
        for (DataStyle style : values()) {
            if (style.styleValue == styleValue) {
                return style;
            }
        }
        return null;
    }
}
