package com.milevik.qixinginfo.model;

/**
 * One line of the scrolling notice on the quotes page: the HTML text, the factory it names and how
 * it shows (show_type "1").
 */
public class AdNoticeVo {
    private String fid;
    private String show_type;
    private String content;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
