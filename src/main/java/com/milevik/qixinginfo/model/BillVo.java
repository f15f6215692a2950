package com.milevik.qixinginfo.model;

/**
 * One line of the wallet bill: what was bought, when (seconds) and the share earned.
 */
public class BillVo {
    private long add_time;
    private String imgIco;
    private String product_name;
    private String user_percentage;

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getImgIco() {
        return imgIco;
    }

    public void setImgIco(String imgIco) {
        this.imgIco = imgIco;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getUser_percentage() {
        return user_percentage;
    }

    public void setUser_percentage(String user_percentage) {
        this.user_percentage = user_percentage;
    }
}
