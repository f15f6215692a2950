/*
 * Android lint annotation that limits annotated ints to the SearchMenu tab constants, including
 * TAB_NONE. It takes them through a static import, so its list must be kept in step with the
 * constants and with the switches in SearchMenu.
 */
package com.milevik.qixinginfo.search.bean;

import androidx.annotation.IntDef;

import static com.milevik.qixinginfo.search.bean.SearchMenu.*;

@IntDef({TAB_NONE, TAB_ALL, TAB_MARKET_QUOTATION, TAB_COMPANY_QUOTATION, TAB_FACTORY_QUOTATION,
        TAB_INVITE_TENDERS, TAB_SOURCE_OF_GOODS, TAB_BROADCAST_LIVE, TAB_SECOND_HAND_DEVICE,
        TAB_HAZARDOUS_WASTE_TREATMENT, TAB_STOCK_MARKET, TAB_MARKET_SHOP, TAB_DAOQICAIJING, TAB_MARKET_ANALYSIS})
public @interface SearchMenus {
}
