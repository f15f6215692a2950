package com.d.a.util;

import com.d.a.data.BaseData;

import java.util.List;

/**
 * Missing piece of the in-tree crash handler (com.d.a): a JSON array of events, each written by
 * its own toJsonString().
 */
public class JsonUtils {

    public static String toJson(List<? extends BaseData> list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i).toJsonString());
        }
        return sb.append(']').toString();
    }
}
