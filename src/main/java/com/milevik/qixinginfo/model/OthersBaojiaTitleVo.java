/*
 * Plain data holder that pairs a circle name and a link string with a list of
 * OthersBaojiaContentVo entries. setmList stores the given list reference as is, so the caller and
 * this object share one list.
 */
package com.milevik.qixinginfo.model;

import java.util.List;

public class OthersBaojiaTitleVo {
    String circleName;
    String linkToCircle;
    List<OthersBaojiaContentVo> mList;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getLinkToCircle() {
        return linkToCircle;
    }

    public void setLinkToCircle(String linkToCircle) {
        this.linkToCircle = linkToCircle;
    }

    public List<OthersBaojiaContentVo> getmList() {
        return mList;
    }

    public void setmList(List<OthersBaojiaContentVo> mList) {
        this.mList = mList;
    }
}
