/*
 * Models a response envelope with two success markers, status, msg and info, paging counters, and
 * two raw JSON payloads kept as JsonElement until a caller asks for them. Typed reads go through
 * JsonUtil, which turns data, data1 or a named child of data into a bean or a list on each call.
 * Parsing is therefore deferred and repeated on every request. A Throwable can be attached to
 * represent a failed call, and copyFrom moves every field, including that throwable, from one
 * envelope to another.
 */
package com.milevik.qixinginfo.bean;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.List;

public class BaseBean {
    private int maxPage;
    private int pageSize;
    private int page;

    /**
     * isSuc and suc are separate markers; the constructors set either one or both, and nothing
     * keeps them in step.
     */
    private int isSuc = 0;
    private boolean suc;
    private String status;
    private String msg;
    private String info;

    private JsonElement data;
    private JsonElement data1;

    /**
     * The transient modifier keeps the throwable out of Java serialization and, because Gson skips
     * transient fields by default, out of JSON as well.
     */
    private transient Throwable throwable;

    public BaseBean() {
    }

    public BaseBean(boolean suc, String msg) {
        this.suc = suc;
        this.msg = msg;
    }

    public BaseBean(int isSuc, String msg) {
        this.isSuc = isSuc;
        this.msg = msg;
    }

    public BaseBean(int isSuc, boolean suc, String msg) {
        this.isSuc = isSuc;
        this.suc = suc;
        this.msg = msg;
    }

    /**
     * Builds a failure envelope: isSuc becomes -999, suc becomes false, and msg takes the
     * throwable's message, which can be null. A null throwable throws NullPointerException before
     * the field is set.
     */
    public BaseBean(Throwable throwable) {
        this(-999, false, throwable.getMessage());
        this.throwable = throwable;
    }

    /**
     * Copies by reference, so both envelopes share the same JsonElement payloads and throwable,
     * and a change to a payload through one is seen by the other. A null argument throws
     * NullPointerException.
     */
    public void copyFrom(BaseBean baseBean) {
        isSuc = baseBean.isSuc;
        suc = baseBean.suc;
        status = baseBean.status;
        msg = baseBean.msg;
        info = baseBean.info;

        page = baseBean.page;
        maxPage = baseBean.maxPage;
        pageSize = baseBean.pageSize;

        data = baseBean.data;
        data1 = baseBean.data1;

        throwable = baseBean.throwable;
    }

    public int getIsSuc() {
        return isSuc;
    }

    public void setIsSuc(int isSuc) {
        this.isSuc = isSuc;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // data
    public int getDataType() {
        // Reports the JSON kind of data through JsonUtil, so a caller can choose between getData
        // and getDataList.
        return JsonUtil.getJsonType(data);
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    //<editor-fold desc="获取：data.xxx">

    public <T> T getData(Class<T> clazz) {
        return JsonUtil.parseBean(data, clazz);
    }

    public JsonElement getData1() {
        return data1;
    }

    public void setData1(JsonElement data1) {
        this.data1 = data1;
    }

    public <T> T getData1(Class<T> clazz) {
        return JsonUtil.parseBean(data1, clazz);
    }

    public <T> T getData(String name, Class<T> clazz) {
        // Looks up the named child of data first and parses it only when it is found, so a missing
        // name yields null without calling parseBean.
        T obj = null;
        JsonElement jsonElement = JsonUtil.getElement(data, name);
        if (jsonElement != null) {
            obj = JsonUtil.parseBean(jsonElement, clazz);
        }
        return obj;
    }

    //</editor-fold>

    //<editor-fold desc="获取：data.arr.xxx">

    public <T> List<T> getDataList(Class<T> clazz) {
        return JsonUtil.parseBeanList(data, clazz);
    }


    public <T> List<T> getDataList(String name, Class<T> clazz) {
        // This overload passes the lookup result to parseBeanList even when it is null, so the
        // result for a missing name depends on JsonUtil.
        JsonElement jsonElement = JsonUtil.getElement(data, name);
        return JsonUtil.parseBeanList(jsonElement, clazz);
    }

    //</editor-fold>

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
