package com.milevik.qixinginfo.bean;

public class FreePreviewPayInfo {
    private String follow_product_type;

    public String getFollow_product_type() {
        return follow_product_type;
    }
}
