/*
 * Carries seven string fields through plain getters and setters, with no logic tying them together
 * and no check on what is stored. Each field stays null until its setter runs, and the getters
 * return the stored value as is; no default text is put in place of a missing value.
 */
package com.milevik.qixinginfo.bean;

public class InformationSearchLikeBean {

    /**
     * Field names keep their underscores, so the accessors do too (getArea_id, getNeed_login);
     * renaming a field alone leaves its accessor names unchanged.
     */
    private String area_id;
    private String area_name;
    private String order;
    private String addtime;
    private String is;
    private String sortable;
    private String need_login;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getIs() {
        return is;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public String getSortable() {
        return sortable;
    }

    public void setSortable(String sortable) {
        this.sortable = sortable;
    }

    public String getNeed_login() {
        return need_login;
    }

    public void setNeed_login(String need_login) {
        this.need_login = need_login;
    }
}
