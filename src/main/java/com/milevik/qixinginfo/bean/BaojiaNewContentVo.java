/*
 * Carries follow counts, circle, product and factory identifiers, and status flags for one item as
 * private fields with plain getters and setters. isFollow and isExpire are ints while isFreeFollow
 * is a String, so callers test them in different ways. None of the accessors validates, converts
 * or defaults a value.
 */
package com.milevik.qixinginfo.bean;

public class BaojiaNewContentVo {
    /**
     * Follow counts are held as text, not numbers, so any arithmetic needs a parse by the caller.
     */
    private String todayFollow;// 今日跟随。。。
    private String totalFollow;

    private String memberId;
    private String cricleId;
    private String cricleName;

    /**
     * An int flag that is zero until set; the class gives no meaning to any value, so the caller
     * decides which numbers mean following.
     */
    private int isFollow;
    private String productId;

    /**
     * Also zero by default, so an object never given a value reads the same as one explicitly set
     * to 0.
     */
    private int isExpire;

    private String lastpricetime;
    private String fname;
    private String fid;
    /**
     * Unlike the two int flags, this one is a String and starts as null.
     */
    private String isFreeFollow;

    public String getIsFreeFollow() {
        return isFreeFollow;
    }

    public void setIsFreeFollow(String isFreeFollow) {
        this.isFreeFollow = isFreeFollow;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLastpricetime() {
        return lastpricetime;
    }

    public void setLastpricetime(String lastpricetime) {
        this.lastpricetime = lastpricetime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getCricleId() {
        return cricleId;
    }

    public void setCricleId(String cricleId) {
        this.cricleId = cricleId;
    }

    public String getCricleName() {
        return cricleName;
    }

    public void setCricleName(String cricleName) {
        this.cricleName = cricleName;
    }

    public String getTotalFollow() {
        return totalFollow;
    }

    public void setTotalFollow(String totalFollow) {
        this.totalFollow = totalFollow;
    }

    public String getTodayFollow() {
        return todayFollow;
    }

    public void setTodayFollow(String todayFollow) {
        this.todayFollow = todayFollow;
    }


    public int getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
