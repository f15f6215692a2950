/*
 * Wraps one shared Gson instance and JsonParser to read, write and navigate Gson trees. The
 * parsing helpers log failures and return null or an empty list instead of throwing on blank or
 * malformed input. Member access goes through getMember, which substitutes JsonNull for anything
 * missing. That lets the typed getters fall back to a default and the container getters to a fresh
 * empty container, never null.
 */
package com.milevik.qixinginfo.util.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.milevik.qixinginfo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Json 编码与解析类
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson gson = new Gson();

    /**
     * 把文本解析为JsonElement
     *
     * @param json
     * @return
     */
    public static JsonElement parse(String json) {
        // Null or empty text returns null without logging; only malformed text reaches the catch
        // below.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return JsonParser.parseString(json);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JsonSyntaxException:" + e.getMessage() + " at " + "JsonElement parse(String json) when " + "parse" + ":[" + json + "].");
            return null;
        }
    }

    /**
     * Returns null both for a null element and when Gson reports a syntax mismatch for clz, so the
     * caller cannot tell the two cases apart.
     */
    public static <T> T parseBean(JsonElement jsonElement, Class<T> clz) {
        if (jsonElement == null) {
            return null;
        }

        try {
            return gson.fromJson(jsonElement, clz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JsonSyntaxException:" + e.getMessage() + " at " + "<T> T parseBean(JsonElement json, Class<T> clz) " + "when " + "parse" + ":[" + jsonElement.toString() + "].");
            return null;
        }
    }

    /**
     * A non-array element gives an empty list. An element that fails to map is added as a null
     * entry, because parseBean catches its own syntax errors.
     */
    public static <T> List<T> parseBeanList(JsonElement jsonElement , Class<T> clz) {
        if ( jsonElement == null ) {
            return new ArrayList<>();
        }

        List<T> beans = new ArrayList<>();
        try {
            // Elements keep their array order, so index i of the result matches index i of the
            // input, with null at positions that failed to map.
            if ( jsonElement.isJsonArray() ) {
                JsonArray array = jsonElement.getAsJsonArray();
                for( JsonElement elem : array ) {
                    T bean = parseBean(elem, clz);
                    beans.add(bean);
                }
            }
        } catch ( JsonSyntaxException e ) {
            e.printStackTrace();
            LogUtil.error(TAG, "JsonSyntaxException:" + e.getMessage() + "at " +
                    "GsonUtil.<T> List<T> parseBeanList(JsonElement jsonElement, Class<T> clz) when parse:[" +
                    jsonElement.toString() +
                    "].");
            beans.clear();
        }
        return beans;
    }


    /**
     * 将对象转为为JsonElement
     *
     * @param object 对象
     * @return 注意，原始对象的变动不会对JsonElement有任何影响，仅是一次性数据转换
     */
    public static JsonElement toJson(Object object) {
        // object must be non-null, because its runtime class picks the serializer. Using the
        // runtime class rather than the declared type means subclass fields are written too.
        return gson.toJsonTree(object, object.getClass());
    }

    /**
     * 按路径获取成员
     *
     * @param json
     * @param path 成员路径，以"/"做为分隔符
     * @return
     */
    public static JsonElement getElement(JsonElement json, String path) {
        if (null == json) {
            return null;
        }

        if (TextUtils.isEmpty(path) || TextUtils.equals(path, "/")) {
            return json;
        }

        // Empty segments from leading, trailing or doubled slashes are skipped, so "/a//b/" walks
        // a, then b. Reaching a non-object, or a member that is missing at any step including the
        // last, ends with null.
        String[] pathArray = path.split("/");
        for (String item : pathArray) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            if (null == json || !json.isJsonObject()) {
                return null;
            }

            json = json.getAsJsonObject().get(item);
        }

        return json;
    }

    /**
     * 返回一个JSON的类型
     *
     * @param json
     * @return
     */
    public static int getJsonType(JsonElement json) {
        // Each kind maps to a distinct power of two. A null reference or an unrecognised primitive
        // gives 0, JSON null 1, boolean 2, number 4, string 8, object 16 and array 32.
        if (null == json) {
            return 0;
        }

        if (json.isJsonNull()) {
            return 1;
        }

        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();

            if (primitive.isString()) {
                return 8;
            }

            if (primitive.isBoolean()) {
                return 2;
            }

            if (primitive.isNumber()) {
                return 4;
            }

            return 0;
        }

        if (json.isJsonObject()) {
            return 16;
        }

        if (json.isJsonArray()) {
            return 32;
        }

        return 0;
    }

    /**
     * 转换为Map<String, String>，非基本类型的成员取空字符串
     *
     * @param json
     * @return
     */
    public static Map<String, String> toStringMap(JsonElement json) {
        Map<String, String> result = new HashMap<String, String>();

        if (null == json || !json.isJsonObject()) {
            return result;
        }

        for (Map.Entry<String, JsonElement> elem : ((JsonObject) json)
                .entrySet()) {
            JsonElement value = elem.getValue();

            String text = "";
            // A JSON null, nested object or nested array is stored as the empty string, so the map
            // still holds every key of the object.
            if (null != value && value.isJsonPrimitive()) {
                text = value.getAsString();
            }

            result.put(elem.getKey(), text);
        }

        return result;
    }

    /**
     * 取元素的成员
     *
     * @return 如果没有此成员、此元素不是一个对像，则返回JsonNull.INSTANCE
     */
    public static JsonElement getMember(JsonElement json, String key) {
        // Never returns null. A null or non-object element, a missing key and a member set to JSON
        // null all come back as JsonNull.INSTANCE. That is why the getters below can call
        // isJsonPrimitive without a null check.
        if (null == json || !json.isJsonObject()) {
            return JsonNull.INSTANCE;
        }

        JsonElement value = json.getAsJsonObject().get(key);
        if (null == value) {
            return JsonNull.INSTANCE;
        }

        return value;
    }

    public static boolean getBooleanOrDefault(JsonElement json, String key,
                                              boolean defVal) {
        JsonElement elem = getMember(json, key);
        // Any primitive is accepted, not only a boolean. Gson reads a non-boolean primitive
        // through its string form, so only text equal to true, ignoring case, yields true.
        if (elem.isJsonPrimitive()) {
            return elem.getAsBoolean();
        }

        return defVal;
    }

    public static String getString(JsonElement json, String key) {
        return getStringOrDefault(json, key, "");
    }

    public static String getStringOrDefault(JsonElement json, String key,
                                            String defVal) {
        JsonElement elem = getMember(json, key);
        // A number or boolean comes back as its text, for example 12 as "12". The default applies
        // only to members that are missing, null, objects or arrays.
        if (!elem.isJsonPrimitive()) {
            return defVal;
        }

        return elem.getAsString();
    }

    public static long getLongOrDefault(JsonElement json, String key, long defVal) {
        JsonElement elem = getMember(json, key);
        // The default covers only non-primitive members. A string primitive is converted by Gson,
        // so text that is not a number throws NumberFormatException instead of returning defVal;
        // getIntOrDefault follows the same rule.
        if (elem.isJsonPrimitive()) {
            return elem.getAsLong();
        }

        return defVal;
    }

    public static int getIntOrDefault(JsonElement json, String key, int defVal) {
        JsonElement elem = getMember(json, key);
        if (elem.isJsonPrimitive()) {
            return elem.getAsInt();
        }

        return defVal;
    }

    public static JsonObject getJsonObject(JsonElement root, String key) {
        JsonElement json = getMember(root, key);
        if (json.isJsonObject()) {
            return json.getAsJsonObject();
        }

        // Each miss returns a new empty object, so writes to it never reach root.
        return new JsonObject();
    }

    public static JsonArray getJsonArray(JsonElement root, String key) {
        JsonElement json = getMember(root, key);
        if (json.isJsonArray()) {
            return json.getAsJsonArray();
        }

        // Likewise a new empty array, so callers can iterate the result without a null check.
        return new JsonArray();
    }

    public static int size(JsonArray ary) {
        return null == ary ? 0 : ary.size();
    }

    public static JsonElement first(JsonArray ary, JsonElement defJson) {
        // size treats a null array as length 0, so both a null and an empty array return defJson.
        if (size(ary) < 1) {
            return defJson;
        }

        JsonElement json = ary.get(0);

        return null == json ? defJson : json;
    }

    public static JsonObject firstObject(JsonArray ary) {
        JsonElement json = first(ary, null);

        // With null passed as the default, a null or empty array and a first element that is not
        // an object all give a new empty JsonObject.
        return json instanceof JsonObject ? (JsonObject) json : new JsonObject();
    }
}
