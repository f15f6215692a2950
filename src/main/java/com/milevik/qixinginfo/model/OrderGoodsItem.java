package com.milevik.qixinginfo.model;

/**
 * One item of a shop order: product, count and total price.
 */
public class OrderGoodsItem {
    private String productPic;
    private String productName;
    private String count;
    private String totalPrice;
    private String orderid;

    public String getProductPic() {
        return productPic;
    }

    public String getProductName() {
        return productName;
    }

    public String getCount() {
        return count;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getOrderid() {
        return orderid;
    }
}
