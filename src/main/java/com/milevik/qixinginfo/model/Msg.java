package com.milevik.qixinginfo.model;

/**
 * One push message of the message list; msgState tells whether it was read.
 */
public class Msg {
    private String MTime;
    private String title;
    private String content;
    private String sId;
    private String msgState;
    private int type;
    private int flag;

    public String getMTime() {
        return MTime;
    }

    public void setMTime(String MTime) {
        this.MTime = MTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
