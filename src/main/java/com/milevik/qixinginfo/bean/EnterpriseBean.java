package com.milevik.qixinginfo.bean;

import com.huawei.hms.maps.model.LatLng;
import com.milevik.qixinginfo.dialog.NavigationDialog;

/**
 * A shop or enterprise on the map and in the market lists, filled by gson from the field names.
 * distance is worked out on the device (metres; below 0 while unknown).
 */
public class EnterpriseBean implements NavigationDialog.NavigationProvider {
    private double lat;
    private double lng;
    private double distance = -1;
    private String fans_id;
    private String address;
    private String impressions;
    private String real_name;
    private String year_time;
    private String heard_img;
    private String fname;
    private int is_red_title;
    private int site_type;
    private String main_content;
    private String url;
    private String id;
    private String wx_qrcode;
    private int is_map_nav;
    private String business_card;
    private String product_id;
    private int focus;
    private String about;
    private String qual_img;
    private String enterprise_img;
    private String main;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getFans_id() {
        return fans_id;
    }

    public void setFans_id(String fans_id) {
        this.fans_id = fans_id;
    }

    public String getAddress() {
        return address;
    }

    public String getImpressions() {
        return impressions;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getYear_time() {
        return year_time;
    }

    public String getHeard_img() {
        return heard_img;
    }

    public String getFname() {
        return fname;
    }

    public int getIs_red_title() {
        return is_red_title;
    }

    public int getSite_type() {
        return site_type;
    }

    public String getMain_content() {
        return main_content;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getWx_qrcode() {
        return wx_qrcode;
    }

    public int getIs_map_nav() {
        return is_map_nav;
    }

    public String getBusiness_card() {
        return business_card;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getFocus() {
        return focus;
    }

    public String getAbout() {
        return about;
    }

    public String getQual_img() {
        return qual_img;
    }

    public String getEnterprise_img() {
        return enterprise_img;
    }

    public String getMain() {
        return main;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public LatLng getCoordination() {
        return new LatLng(lat, lng);
    }

    // NavigationDialog.NavigationProvider

    @Override
    public String getNavigationPOIName() {
        return address;
    }

    @Override
    public double getNavigationLat() {
        return lat;
    }

    @Override
    public double getNavigationLng() {
        return lng;
    }
}
