package com.milevik.qixinginfo.bean;

/**
 * The product to buy when a free preview has run out, filled by gson.
 */
public class FreePreviewPayInfo {
    private String follow_product_type;

    public String getFollow_product_type() {
        return follow_product_type;
    }
}
