/*
 * Base for the report data classes: subclass setters store values in one key map, which
 * toJsonObject or toJsonString turn into JSON. Integer, Float, Boolean, Long and String values are
 * written directly and nested BaseData becomes a nested object. Other types, including null and
 * Double, are skipped. "userData" is left out of the object and, only in toJsonString, spliced
 * into the text as raw JSON.
 */
package com.d.a.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData {

    /**
     * HashMap, so JSON key order does not follow the order of the setter calls.
     */
    private Map<String,Object> fields = new HashMap<String,Object>();

    private void putJsonField(JSONObject jsonObject, String key, Object value) {
        if (value instanceof Integer || value instanceof Float || value instanceof Boolean || value instanceof Long) {
            try {
                jsonObject.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (value instanceof String) {
            // A String under "userData" is skipped here; toJsonString appends it raw instead.
            if (key.equals("userData")) {//这个字段比较特殊，嵌套在外层的下面，这里就不解析了
                return;
            }
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (value instanceof BaseData) {
            try {
                jsonObject.put(key, ((BaseData) value).toJsonObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String,Object> entry : fields.entrySet()) {
            putJsonField(jsonObject,entry.getKey(),entry.getValue());
        }
        StringBuilder sb = new StringBuilder(String.valueOf(jsonObject));
        //这个字段比较特殊，一般用户不使用的话该字段就是null，不为null时把内容原样拼接进json字符串，而不是通过直接调用json.put插入
        //先保证json能正常解析，然后再拼装！
        if (fields.get("userData") != null) {
            // A comma is needed only when the object already has keys. Example: fields {type=1,
            // userData="{\"a\":2}"} give {"type":1}. Inserting before the final brace then yields
            // {"type":1,"userData":{"a":2}}. The value goes in as String.valueOf text, so it must
            // already be valid JSON.
            StringBuilder tmpStr = new StringBuilder(jsonObject.length() > 0 ? ",\"" : "\"");
            tmpStr.append("userData").append("\"");
            tmpStr.append(":").append(fields.get("userData"));
            sb.insert(sb.length()-1,tmpStr);//插入到json字符串的结尾("}"前插入)
        }

        return sb.toString();
    }

    /**
     * @return  返回一个json对象
     */
    public JSONObject toJsonObject() {
        // userData never appears here, not even in nested objects, because putJsonField skips it.
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String,Object> entry : fields.entrySet()) {
            putJsonField(jsonObject, entry.getKey(),entry.getValue());
        }
        return jsonObject;
    }

    /**
     * A later put for the same key replaces the earlier value.
     */
    public void put(String key,Object object) {
        fields.put(key,object);
    }

}
