package com.milevik.qixinginfo.search.bean;

/**
 * Common base of the search result rows; price_from tells which source a row came from (see
 * PriceFrom) and picks its view type.
 */
public class BaseSearchResultBean {
    private int price_from;

    public BaseSearchResultBean(@PriceFrom.From int price_from) {
        this.price_from = price_from;
    }

    public int getPrice_from() {
        return price_from;
    }
}
