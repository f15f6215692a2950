/*
 * Turns org.json arrays of per-area price entries into ChannelCityTitleVo lists. parseCityTitles
 * builds one title object per entry, with the entry's offers as nested ChannelCityContentVo items,
 * and stamps the channel value fpt on both levels. When asked, it also marks as open each entry
 * whose offer date matches the first entry's. parseCityTitlesBasic keeps only the offer time and
 * the raw offer text of each entry, and neither method keeps state between calls.
 */
package com.milevik.qixinginfo.util.json;

import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCityParser {

    /**
     * A null array gives an empty list. bCheck decides whether bIsOpen can ever be true: with it
     * false, every title is marked closed.
     */
    public static List<ChannelCityTitleVo> parseCityTitles(JSONArray jsonArray, String fpt, boolean bCheck) throws JSONException {
        List<ChannelCityTitleVo> cityTitles = new ArrayList<>();

        int iLen = (jsonArray == null) ? 0 : jsonArray.length();
        for (int i = 0; i < iLen; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            //第一个城市的报价时间，若其它城市的报价时间和第一个一样，则属于同一批
            String strSameDate = DateUtils.formatDate(jsonArray.getJSONObject(0).getLong("offerTime"));
            List<ChannelCityContentVo> cityContents = new ArrayList<>();
            ChannelCityTitleVo locationVo = new ChannelCityTitleVo();
            String areaName = jsonObject.optString("areaName");
            long offerTime = jsonObject.optLong("offerTime");
            String title = jsonObject.optString("title");
            String product_name = jsonObject.optString("product_name");
            String my_subscribe = jsonObject.optString("my_subscribe");
            String area_id = jsonObject.optString("area_id");
            String pro_tid = jsonObject.optString("pro_tid");
            int expireRes = jsonObject.optInt("expireRes");
            // Two specific area names are replaced by shorter forms before being stored; any other
            // name passes through unchanged.
            if (areaName.equals("伦敦期货")) {
                areaName = "伦敦";
            }
            if (areaName.equals("上海期货")) {
                areaName = "上海";
            }
            locationVo.setProduct_name(product_name);
            locationVo.setMy_subscribe(my_subscribe);
            locationVo.setArea_id(area_id);
            locationVo.setPro_tid(pro_tid);
            locationVo.setArea_name(areaName);
            locationVo.setExpireRes(expireRes);
            if (bCheck) {
                // The comparison is between formatted date strings, so two times that
                // DateUtils.formatDate renders the same count as one batch even when their raw
                // milliseconds differ.
                if (strSameDate.equals(DateUtils.formatDate(offerTime))) {
                    locationVo.setbIsOpen(true);
                } else {
                    locationVo.setbIsOpen(false);
                }
            } else {
                locationVo.setbIsOpen(false);
            }
            // getJSONArray throws JSONException when offer is absent or is not an array, which
            // aborts the whole parse. An empty array gives a title with an empty mList.
            JSONArray offerArray = jsonObject.getJSONArray("offer");
            for (int j = 0; j < offerArray.length(); j++) {
                JSONObject offerObject = offerArray.getJSONObject(j);
                ChannelCityContentVo cityContentVo = new ChannelCityContentVo();
                int id = offerObject.optInt("id");
                String kind_name = offerObject.optString("kind_name");
                String price = offerObject.optString("price");
                String change = offerObject.optString("up_down");
                long add_time = offerObject.optLong("add_time");
                cityContentVo.setId(id);
                String unit = offerObject.optString("unit");
                String need_login = offerObject.optString("need_login");
                cityContentVo.setUnit(unit);
                cityContentVo.setKind_name(kind_name);
                cityContentVo.setPrice(price);
                cityContentVo.setChange(change);
                cityContentVo.setAdd_time(add_time);
                cityContentVo.setNeed_login(need_login);
                // The title's offer time is set inside this loop on the first offer only, so a
                // title whose offer array is empty never receives setOfferTime.
                if (j == 0) {
                    //如果里面包含多个offer，只有第一个有城市报价时间
                    locationVo.setOfferTime(offerTime);
                }
                //每个offer都有频道
                cityContentVo.setFpt(fpt);
                cityContents.add(cityContentVo);
            }
            locationVo.setmList(cityContents);
            locationVo.setFpt(fpt);
            cityTitles.add(locationVo);
        }
        return cityTitles;
    }

    /**
     * Expects a non-null array. optString returns a nested offer array as its JSON text. Only the
     * offer time, content and fpt are filled in; no area fields are set.
     */
    public static List<ChannelCityTitleVo> parseCityTitlesBasic(JSONArray jsonArray, String fpt) throws JSONException {
        List<ChannelCityTitleVo> cityTitles = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String title = jsonObject.optString("title");
            String offer = jsonObject.optString("offer");
            long offerTime = jsonObject.optLong("offerTime");
            ChannelCityTitleVo locationVo = new ChannelCityTitleVo();
            locationVo.setOfferTime(offerTime);
            locationVo.setContent(offer);
            locationVo.setFpt(fpt);
            cityTitles.add(locationVo);
        }
        return cityTitles;
    }
}
