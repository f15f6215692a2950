/*
 * Holds one exception record: tag, optional message, timestamp and page URL. Unlike the BaseData
 * classes it has only getters and keeps no JSON field map.
 */
package com.d.a.data;

/**
 * 异常记录的实体类
 */
public class CrashRecord {
    private String tag;          //标签
    private String message;         //异常信息
    private long timestamp;      //时间戳
    private String url;          //页面地址

    /**
     * This constructor leaves message null.
     */
    public CrashRecord(String tag,long timestamp,String url) {
        this.tag = tag;
        this.timestamp = timestamp;
        this.url = url;
    }

    public CrashRecord(String tag, String message, long timestamp, String url) {
        this.tag = tag;
        this.message = message;
        this.timestamp = timestamp;
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }
}
