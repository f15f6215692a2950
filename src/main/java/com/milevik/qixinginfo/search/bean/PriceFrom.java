/*
 * Defines the int codes for where a search result comes from. transFrom passes a known code
 * through unchanged and turns anything else into FROM_UNKNOWN. The From annotation lets Android
 * lint check int values against the same set.
 */
package com.milevik.qixinginfo.search.bean;

import androidx.annotation.IntDef;

/**
 * 价格来源
 */
public final class PriceFrom {
    /**
     * 1 << 31 is Integer.MIN_VALUE (-2147483648), well away from the small positive codes below,
     * so it cannot collide with a real source.
     */
    public static final int FROM_UNKNOWN = 1 << 31;
    public static final int FROM_GOODS_SOURCE = 11;
    public static final int FROM_MARKET_QUOTATION = 1;
    public static final int FROM_COMPANY_QUOTATION = 2;
    public static final int FROM_PAPER_MILL_QUOTATION = 13;
    public static final int FROM_STEEL_MILL_QUOTATION = 12;
    public static final int FROM_QUOTATIONS_ANALYSIS = 14;
    public static final int FROM_INVITE_TENDERS = 15;
    public static final int FROM_BROADCAST_LIVE = 16;

    /**
     * For example, transFrom(12) returns 12, while transFrom(3) returns FROM_UNKNOWN because 3 has
     * no case. A new code must be added here as well as in From.
     */
    public static int transFrom(int from) {
        switch (from) {
            case FROM_GOODS_SOURCE:
            case FROM_MARKET_QUOTATION:
            case FROM_COMPANY_QUOTATION:
            case FROM_PAPER_MILL_QUOTATION:
            case FROM_STEEL_MILL_QUOTATION:
            case FROM_QUOTATIONS_ANALYSIS:
            case FROM_INVITE_TENDERS:
            case FROM_BROADCAST_LIVE:
                return from;
            default:
                return FROM_UNKNOWN;
        }
    }

    /**
     * IntDef is a compile-time lint check only, so at runtime transFrom is what guards against
     * stray values.
     */
    @IntDef({FROM_UNKNOWN, FROM_GOODS_SOURCE, FROM_MARKET_QUOTATION, FROM_COMPANY_QUOTATION, FROM_PAPER_MILL_QUOTATION,
            FROM_STEEL_MILL_QUOTATION, FROM_QUOTATIONS_ANALYSIS, FROM_INVITE_TENDERS, FROM_BROADCAST_LIVE})
    public @interface From {
    }

}
