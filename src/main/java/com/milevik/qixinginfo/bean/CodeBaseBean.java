/*
 * Models a response envelope with an integer code, a message and one raw JSON payload. The payload
 * is parsed on demand through JsonUtil into a bean, a named child bean or a list. Its data
 * accessors mirror BaseBean's, but the class has no paging, throwable or second payload.
 */
package com.milevik.qixinginfo.bean;

import com.google.gson.JsonElement;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.List;

public class CodeBaseBean {

    /**
     * The code stays 0 until it is set from a response.
     */
    private int code = 0;
    private String msg;

    private JsonElement data;

    /**
     * Shares the payload reference rather than copying it, and throws NullPointerException on a
     * null source.
     */
    public void copyFrom(CodeBaseBean baseBean) {
        code = baseBean.code;
        msg = baseBean.msg;

        data = baseBean.data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    // data
    public int getDataType() {
        return JsonUtil.getJsonType(data);
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public <T> T getData(Class<T> clazz) {
        return JsonUtil.parseBean(data, clazz);
    }

    public <T> T getData(String name, Class<T> clazz) {
        // Returns null when the named child is absent, and skips the parse in that case.
        T obj = null;
        JsonElement jsonElement = JsonUtil.getElement(data, name);
        if (jsonElement != null) {
            obj = JsonUtil.parseBean(jsonElement, clazz);
        }
        return obj;
    }

    public <T> List<T> getDataList(Class<T> clazz) {
        return JsonUtil.parseBeanList(data, clazz);
    }

    public <T> List<T> getDataList(String name, Class<T> clazz) {
        JsonElement jsonElement = JsonUtil.getElement(data, name);
        return JsonUtil.parseBeanList(jsonElement, clazz);
    }
}
