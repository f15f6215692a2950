package com.milevik.qixinginfo.model;

/**
 * One report the user made, with the reply and its state; image urls come comma-joined.
 */
public class ReportModel {
    private String id;
    private String member_id;
    private String type;
    private String description;
    private String imgsArr;
    private String miniimgsArr;
    private String reply;
    private String report_time;
    private String status;
    private String statusFormat;

    public void setId(String id) {
        this.id = id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgsArr() {
        return imgsArr;
    }

    public void setImgsArr(String imgsArr) {
        this.imgsArr = imgsArr;
    }

    public String getMiniimgsArr() {
        return miniimgsArr;
    }

    public void setMiniimgsArr(String miniimgsArr) {
        this.miniimgsArr = miniimgsArr;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusFormat() {
        return statusFormat;
    }

    public void setStatusFormat(String statusFormat) {
        this.statusFormat = statusFormat;
    }
}
