/*
 * Numbers the search tabs 0 to 12, with TAB_NONE (-1) meaning no tab, and offers two lookups over
 * the same set. toString turns a tab number into its constant name, and check passes a known tab
 * through while turning any other value into TAB_NONE. The SearchMenus annotation lists the same
 * constants. Adding a tab means updating both switches here and the SearchMenus list.
 */
package com.milevik.qixinginfo.search.bean;

/**
 * 选项卡
 */
public class SearchMenu {
    public static final int TAB_NONE = -1;
    public static final int TAB_ALL = 0; // 全部
    public static final int TAB_MARKET_QUOTATION = 1; // 市场报价
    public static final int TAB_COMPANY_QUOTATION = 2; // 公司报价
    public static final int TAB_FACTORY_QUOTATION = 3; // 工厂报价
    public static final int TAB_INVITE_TENDERS = 4; // 采购招标
    public static final int TAB_SOURCE_OF_GOODS = 5; // 货源
    public static final int TAB_BROADCAST_LIVE = 6; // 直播
    public static final int TAB_SECOND_HAND_DEVICE = 7; // 二手设备
    public static final int TAB_HAZARDOUS_WASTE_TREATMENT = 8; // 危废处理
    public static final int TAB_STOCK_MARKET = 9; // 股票
    public static final int TAB_MARKET_SHOP = 10; // 百货商城
    public static final int TAB_DAOQICAIJING = 11;
    public static final int TAB_MARKET_ANALYSIS = 12; // 行情分析

    /**
     * TAB_NONE has no case here, so toString(-1) returns "[UNKNOWN_TAB_-1]", and toString(13)
     * returns "[UNKNOWN_TAB_13]".
     */
    public static String toString(int tab) {
        switch (tab) {
            case TAB_ALL:
                return "TAB_ALL";
            case TAB_MARKET_QUOTATION:
                return "TAB_MARKET_QUOTATION";
            case TAB_COMPANY_QUOTATION:
                return "TAB_COMPANY_QUOTATION";
            case TAB_FACTORY_QUOTATION:
                return "TAB_FACTORY_QUOTATION";
            case TAB_INVITE_TENDERS:
                return "TAB_INVITE_TENDERS";
            case TAB_SOURCE_OF_GOODS:
                return "TAB_SOURCE_OF_GOODS";
            case TAB_BROADCAST_LIVE:
                return "TAB_BROADCAST_LIVE";
            case TAB_SECOND_HAND_DEVICE:
                return "TAB_SECOND_HAND_DEVICE";
            case TAB_HAZARDOUS_WASTE_TREATMENT:
                return "TAB_HAZARDOUS_WASTE_TREATMENT";
            case TAB_STOCK_MARKET:
                return "TAB_STOCK_MARKET";
            case TAB_MARKET_SHOP:
                return "TAB_MARKET_SHOP";
            case TAB_DAOQICAIJING:
                return "TAB_DAOQICAIJING";
            case TAB_MARKET_ANALYSIS:
                return "TAB_MARKET_ANALYSIS";
            default:
                return "[UNKNOWN_TAB_" + tab + "]";
        }
    }

    public static @SearchMenus
    int check(@SearchMenus int tab) {
        switch (tab) {
            case TAB_ALL:
            case TAB_MARKET_QUOTATION:
            case TAB_COMPANY_QUOTATION:
            case TAB_FACTORY_QUOTATION:
            case TAB_INVITE_TENDERS:
            case TAB_SOURCE_OF_GOODS:
            case TAB_BROADCAST_LIVE:
            case TAB_SECOND_HAND_DEVICE:
            case TAB_HAZARDOUS_WASTE_TREATMENT:
            case TAB_STOCK_MARKET:
            case TAB_MARKET_SHOP:
            case TAB_DAOQICAIJING:
            case TAB_MARKET_ANALYSIS:
                return tab;
            default:
                return TAB_NONE;
        }
    }
}
