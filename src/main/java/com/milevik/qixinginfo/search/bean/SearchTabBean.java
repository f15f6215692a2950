package com.milevik.qixinginfo.search.bean;

import java.io.Serializable;

/**
 * One tab of the search results: menu_type names the result kind (0 all, 1 market quotations ...),
 * menu_name is its title.
 */
public class SearchTabBean implements Serializable {
    private int menu_type;
    private String menu_name;

    public SearchTabBean() {
    }

    public SearchTabBean(int menu_type, String menu_name) {
        this.menu_type = menu_type;
        this.menu_name = menu_name;
    }

    public int getMenu_type() {
        return menu_type;
    }

    public String getMenu_name() {
        return menu_name;
    }
}
