/*
 * Maps a JSON array of video records to VideoVo objects in array order through parseVideoList.
 * Every key read is required, because the get accessors throw JSONException on a missing key,
 * which aborts the whole list. The record's content is stored as the description.
 */
package com.milevik.qixinginfo.util.json;

import com.milevik.qixinginfo.bean.VideoVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsonParser {
    public static List<VideoVo> parseVideoList(JSONArray jsarrary) throws JSONException {
        List<VideoVo> list = new ArrayList<>();
        for (int i = 0; i < jsarrary.length(); i++) {
            JSONObject jsonObject = jsarrary.getJSONObject(i);
            VideoVo v = new VideoVo();
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            String content = jsonObject.getString("content");
            String address = jsonObject.getString("address");
            String top_img = jsonObject.getString("top_img");
            String num = jsonObject.getString("num");
            String status = jsonObject.getString("status");
            // create_time is kept exactly as read, with no scaling to milliseconds.
            long create_time = jsonObject.getLong("create_time");
            String head_img = jsonObject.getString("head_img");
            // The ad play and interval times are kept as strings and set before the other fields;
            // the order of the setters has no effect on the result.
            String ad_play_time = jsonObject.getString("ad_play_time");
            String ad_interval_time = jsonObject.getString("ad_interval_time");
            v.setAd_play_time(ad_play_time);
            v.setAd_interval_time(ad_interval_time);

            v.setId(id);
            v.setName(name);
            // The JSON key content feeds the desc property.
            v.setDesc(content);
            v.setAddress(address);
            v.setTop_img(top_img);
            v.setNum(num);
            v.setStatus(status);
            v.setCreate_time(create_time);
            v.setHead_img(head_img);
            list.add(v);
        }
        return list;
    }
}
