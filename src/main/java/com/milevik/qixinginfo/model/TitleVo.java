package com.milevik.qixinginfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * A factory or circle title of the quote lists with its quoted kinds; also the product that the
 * checkout pages follow.
 */
public class TitleVo implements Serializable {
    private String productId;
    private String mid;
    private String price_id;
    private String title;
    private String follow_product_type;
    private boolean isChoosen;
    private String id;
    private String kind;
    private String display_mode;
    private String lastpricetime;
    private String tel;
    private String remarks;
    private String circleId;
    private String circleName;
    private String totalNum;
    private String todayNum;
    private String isFreeFollow;
    private int isExpire;
    private String notice;
    private int is_show_tel;
    private List<BaojiaContentVo> list;
    private String mainProduct;
    private long addTime;
    private String linkToCircle;
    private String headImg;
    private String isStop;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFollow_product_type() {
        return follow_product_type;
    }

    public void setFollow_product_type(String follow_product_type) {
        this.follow_product_type = follow_product_type;
    }

    /**
     * True for the tab the user picked; set through setIsChoosen.
     */
    public boolean isChosen() {
        return isChoosen;
    }

    public void setIsChoosen(boolean isChoosen) {
        this.isChoosen = isChoosen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(String display_mode) {
        this.display_mode = display_mode;
    }

    public String getLastpricetime() {
        return lastpricetime;
    }

    public void setLastpricetime(String lastpricetime) {
        this.lastpricetime = lastpricetime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getTodayNum() {
        return todayNum;
    }

    public void setTodayNum(String todayNum) {
        this.todayNum = todayNum;
    }

    public String getIsFreeFollow() {
        return isFreeFollow;
    }

    public void setIsFreeFollow(String isFreeFollow) {
        this.isFreeFollow = isFreeFollow;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getIs_show_tel() {
        return is_show_tel;
    }

    public void setIs_show_tel(int is_show_tel) {
        this.is_show_tel = is_show_tel;
    }

    public List<BaojiaContentVo> getList() {
        return list;
    }

    public void setList(List<BaojiaContentVo> list) {
        this.list = list;
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setLinkToCircle(String linkToCircle) {
        this.linkToCircle = linkToCircle;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getIsStop() {
        return isStop;
    }
}
