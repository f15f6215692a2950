/*
 * Turns a JSON array of supply and demand listings into GongQiuBean objects through the single
 * static parseGongQiuList, one bean per element in array order. Every key read here must be
 * present, and bean fields that this JSON does not carry are filled with empty strings or zero so
 * that no property is left unset.
 */
package com.milevik.qixinginfo.util.json;

import com.milevik.qixinginfo.model.GongQiuBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongQiuJsonParser {
    public static List<GongQiuBean> parseGongQiuList(JSONArray jsonArray) throws JSONException{
        List<GongQiuBean> list = new ArrayList<>();
        // A null array gives an empty list instead of an exception.
        int len = jsonArray==null?0:jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            GongQiuBean gongQiuBean = new GongQiuBean();
            // The get accessors throw JSONException when a key is missing, which aborts the whole
            // parse, so no partial list is returned.
            String id = obj.getString("id");
            String title = obj.getString("title");
            String address = obj.getString("address");
            String num = obj.getString("num");
            String imgLogo = obj.getString("img_logo");
            String price = obj.getString("price");
            String con = obj.getString("content");
            // addtime is read as a long and later stored as its decimal string with no unit
            // conversion, so 1700 becomes "1700".
            long addTime = obj.getLong("addtime");
            // Company, web URL, user id, phone, coordinate and name have no source key here and
            // are set to empty strings, and the like count, view count and liked flag are set to
            // 0.
            gongQiuBean.setCompany("");
            gongQiuBean.setWebUrl("");
            gongQiuBean.setType(obj.getInt("type"));
            gongQiuBean.setNum(num);
            gongQiuBean.setsId(id);
            gongQiuBean.setUserId("");
            gongQiuBean.setPhone("");
            gongQiuBean.setCoordinate("");
            gongQiuBean.setPrice(price);
            gongQiuBean.setTitle(title);
            gongQiuBean.setName("");
            gongQiuBean.setmTime(""+addTime);
            gongQiuBean.setContent(con);
            gongQiuBean.setAddress(address);
            gongQiuBean.setZanNum(0);
            gongQiuBean.setWhoSeenMeNum(0);
            gongQiuBean.setImgUrl(imgLogo);
            gongQiuBean.setHasZan(0);
            list.add(gongQiuBean);
        }
        return list;
    }
}
