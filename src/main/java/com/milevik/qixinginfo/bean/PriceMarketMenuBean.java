package com.milevik.qixinginfo.bean;

/**
 * One entry of the factory-quote menu (icon and title). Sorted by the server's order value, lowest
 * first.
 */
public class PriceMarketMenuBean implements Comparable<PriceMarketMenuBean> {
    private String id;
    private String icon;
    private String title;
    private int order;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(PriceMarketMenuBean o) {
        return Integer.compare(order, o.order);
    }
}
