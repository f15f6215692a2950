package com.milevik.qixinginfo.bean;

/**
 * One package of the checkout with its prices; select marks the chosen one.
 */
public class NewPayBean {
    private boolean select;
    private String id;
    private String product_name;
    private String product_id;
    private String month;
    private String real_money;
    private String should_money;
    private String order_type;
    private String have_id;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getReal_money() {
        return real_money;
    }

    public void setReal_money(String real_money) {
        this.real_money = real_money;
    }

    public String getShould_money() {
        return should_money;
    }

    public void setShould_money(String should_money) {
        this.should_money = should_money;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setHave_id(String have_id) {
        this.have_id = have_id;
    }
}
