package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * One station or collector on the map. Sorted by distance, nearest first; a distance that is no
 * number sorts last.
 */
public class MapPosiVo implements Serializable, Comparable<MapPosiVo> {
    private int id;
    private double lng;
    private double lat;
    private String addr;
    private String distance;
    private String realname;
    private String remarkimg;
    private String tel;
    private String price;
    private int recommend_count;
    private String paid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRemarkimg() {
        return remarkimg;
    }

    public void setRemarkimg(String remarkimg) {
        this.remarkimg = remarkimg;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRecommend_count() {
        return recommend_count;
    }

    public void setRecommend_count(int recommend_count) {
        this.recommend_count = recommend_count;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    @Override
    public int compareTo(MapPosiVo o) {
        return Double.compare(distanceValue(this), distanceValue(o));
    }

    private static double distanceValue(MapPosiVo vo) {
        try {
            return Double.parseDouble(vo.distance.replace(",", ""));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }
}
