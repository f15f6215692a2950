package com.milevik.qixinginfo.bean;

/**
 * A contact of a steel mill, filled by gson.
 */
public class SteelContactsBean {
    private String id;
    private String real_name;
    private String account;
    private String phone;

    public String getId() {
        return id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }
}
