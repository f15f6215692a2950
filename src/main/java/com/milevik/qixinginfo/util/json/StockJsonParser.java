/*
 * Static helpers turn quotation JSON into view objects: titles with their price items, nested
 * groups of price items, and areas with their quotation titles. Two item layouts recur. The daily
 * one, type 1, carries low, high and average price and extent. The weekly one, type 2, puts the
 * last-week average into the high slot and the this-week average into the average slot. The
 * login-aware methods set each item's need_login flag from the login state and the install time
 * kept in MmkvCache, leaving the first eight items of the first group free. The class holds no
 * fields, so the methods can be called in any order.
 */
package com.milevik.qixinginfo.util.json;

import com.milevik.qixinginfo.model.FurthersContentVo;
import com.milevik.qixinginfo.model.FurthersTitleVo;
import com.milevik.qixinginfo.stock.model.QuotationTitle;
import com.milevik.qixinginfo.stock.model.StockArea;
import com.milevik.qixinginfo.util.CommonUtil;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.MmkvCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情模块JSON解析器
 * 处理所有与股票、行情、地区数据相关的JSON解析逻辑
 */
public class StockJsonParser {
    
    /**
     * 将JSON转为TitleVo列表
     *
     * @param jsonArray jsonArray
     */
    public static List<FurthersTitleVo> parseTitleList(JSONArray jsonArray) throws JSONException {
        List<FurthersTitleVo> mTitleList = new ArrayList<>();
        // A null array gives an empty list; a missing name becomes an empty string.
        int jsonLen = jsonArray == null ? 0 : jsonArray.length();
        String name;
        for (int i = 0; i < jsonLen; i++) {
            JSONObject jsonBean = jsonArray.getJSONObject(i);
            List<FurthersContentVo> titleData = new ArrayList<>();
            FurthersTitleVo vo = new FurthersTitleVo();
            name = jsonBean.optString("name", "");
            // 含"_name"字段时按周价格数据解析
            if (jsonBean.has("_name")) {
                String _name = jsonBean.optString("_name", "");
                vo.setTitleName(name);
                vo.set_name(_name);
                // The presence of _name alone selects the weekly layout, whatever the other keys
                // hold.
                vo.setType(2);
                long startTime = jsonBean.optLong("date_start");
                long endTime = jsonBean.optLong("date_end");
                // The title's add time comes from data_this, and a missing key gives 0.
                long addTime = jsonBean.optLong("data_this");
                vo.setDate_start(startTime);
                vo.setDate_end(endTime);
                vo.setAddTime(addTime);
                JSONArray dataArray = jsonBean.optJSONArray("data");
                int dataLen = dataArray == null ? 0 : dataArray.length();
                for (int j = 0; j < dataLen; j++) {
                    JSONObject data = dataArray.getJSONObject(j);
                    FurthersContentVo contentVo = new FurthersContentVo();
                    contentVo.setType(2);
                    contentVo.setName(data.optString("name", ""));
                    // In the weekly layout the high slot holds lw_average_price and the average
                    // slot holds tw_average_price, and the low price is never set.
                    contentVo.setHigh_price(data.optString("lw_average_price", ""));
                    contentVo.setUnit(data.optString("unit", ""));
                    contentVo.setAverage_price(data.optString("tw_average_price", ""));
                    // optString without a fallback still yields an empty string for a missing key
                    // in org.json.
                    contentVo.setExtent(data.optString("lw_extent"));
                    contentVo.setNeed_login(data.optString("need_login", ""));
                    titleData.add(contentVo);
                }
            } else {
                vo.setTitleName(name);
                // Daily layout: the add time is read from date, and each price and the extent are
                // copied under their own names.
                vo.setType(1);
                vo.setAddTime(jsonBean.optLong("date"));
                JSONArray dataArray = jsonBean.optJSONArray("data");
                int dataLen = dataArray == null ? 0 : dataArray.length();
                for (int j = 0; j < dataLen; j++) {
                    JSONObject data = dataArray.getJSONObject(j);
                    FurthersContentVo contentVo = new FurthersContentVo();
                    contentVo.setType(1);
                    contentVo.setName(data.optString("name", ""));
                    contentVo.setLow_price(data.optString("low_price", ""));
                    contentVo.setHigh_price(data.optString("high_price", ""));
                    contentVo.setUnit(data.optString("unit", ""));
                    contentVo.setAverage_price(data.optString("average_price", ""));
                    contentVo.setExtent(data.optString("extent", ""));
                    contentVo.setNeed_login(data.optString("need_login", ""));
                    titleData.add(contentVo);
                }
            }
            vo.setContentVoList(titleData);
            mTitleList.add(vo);
        }
        return mTitleList;
    }
    
    /**
     * 解析带登录检查的TitleVo列表
     *
     * @param jsonArray jsonArray
     */
    public static List<FurthersTitleVo> parseLoginTitleList(JSONArray jsonArray) throws JSONException {
        final String needLogin;
        // Login is required only when no user is logged in and more than 21 days (1,814,400,000
        // ms) have passed since the stored install time. If no install time was stored, the
        // default of 0 makes the elapsed time far larger, so a logged-out user gets "1". The flag
        // is computed once, so every item in the call shares it.
        if (!CommonUtil.isUserLogin() && System.currentTimeMillis() - MmkvCache.getInstance().getLong("installTime", 0L) > 21 * 24 * 60 * 60 * 1000L) {
            needLogin = "1";
        } else {
            needLogin = "0";
        }
        
        List<FurthersTitleVo> mTitleList = new ArrayList<>();
        int jsonLen = jsonArray == null ? 0 : jsonArray.length();
        String name;
        for (int i = 0; i < jsonLen; i++) {
            JSONObject jsonBean = jsonArray.getJSONObject(i);
            List<FurthersContentVo> titleData = new ArrayList<>();
            FurthersTitleVo vo = new FurthersTitleVo();
            name = jsonBean.optString("product_name", "");
            vo.setId(jsonBean.optLong("id"));
            vo.setTitleName(name);
            int type = jsonBean.optInt("type");
            // Server type 1 is the weekly layout and maps to view type 2; any other value,
            // including a missing type that reads as 0, maps to daily type 1.
            if (type == 1) {
                vo.setType(2);
                long startTime = jsonBean.optLong("date_start");
                long endTime = jsonBean.optLong("date_end");
                vo.setDate_start(startTime);
                vo.setDate_end(endTime);
                // Items are read from list rather than data, and unlike parseTitleList this method
                // sets no add time on the title.
                JSONArray dataArray = jsonBean.optJSONArray("list");
                int dataLen = dataArray == null ? 0 : dataArray.length();
                for (int j = 0; j < dataLen; j++) {
                    JSONObject data = dataArray.getJSONObject(j);
                    FurthersContentVo contentVo = new FurthersContentVo();
                    contentVo.setId(data.optLong("id"));
                    contentVo.setType(2);
                    contentVo.setName(data.optString("name", ""));
                    contentVo.setHigh_price(data.optString("lw_average_price", ""));
                    contentVo.setUnit(data.optString("unit", ""));
                    contentVo.setAverage_price(data.optString("tw_average_price", ""));
                    contentVo.setExtent(data.optString("lw_extent"));;
                    // i is the title position, so item j=7 of title 0 is free, while j=8 of title
                    // 0 and j=0 of title 1 take the computed flag.
                    if (i == 0 && (j < 8)) {//首组前8项免登录
                        contentVo.setNeed_login("0");
                    } else {
                        contentVo.setNeed_login(needLogin);
                    }
                    // add_time arrives in seconds and is scaled to milliseconds, so 1700 becomes
                    // 1,700,000; a missing key stays 0.
                    contentVo.setAdd_time(data.optLong("add_time") * 1000L);
                    titleData.add(contentVo);
                }
            } else {
                vo.setType(1);
                JSONArray dataArray = jsonBean.optJSONArray("list");
                int dataLen = dataArray == null ? 0 : dataArray.length();
                for (int j = 0; j < dataLen; j++) {
                    JSONObject data = dataArray.getJSONObject(j);
                    FurthersContentVo contentVo = new FurthersContentVo();
                    // Daily items take their id from kind_id, while the weekly items above use id.
                    contentVo.setId(data.optLong("kind_id"));
                    contentVo.setType(1);
                    contentVo.setName(data.optString("name", ""));
                    contentVo.setLow_price(data.optString("low_price", ""));
                    contentVo.setHigh_price(data.optString("high_price", ""));
                    contentVo.setUnit(data.optString("unit", ""));
                    contentVo.setAverage_price(data.optString("average_price", ""));
                    contentVo.setExtent(data.optString("extent", ""));
                    if (i == 0 && (j < 8)) {//首组前8项免登录
                        contentVo.setNeed_login("0");
                    } else {
                        contentVo.setNeed_login(needLogin);
                    }
                    contentVo.setAdd_time(data.optLong("add_time") * 1000L);
                    titleData.add(contentVo);
                }
            }
            vo.setContentVoList(titleData);
            mTitleList.add(vo);
        }
        return mTitleList;
    }
    
    /**
     * 解析内容组，支持登录检查
     *
     * @param httpRspCode     数据类型，2为周均价数据
     * @param jsonArray       json数组
     * @param needLoginCheck  为true时首组前8项免登录
     */
    public static List<List<FurthersContentVo>> parseContentGroupsWithLogin(int httpRspCode,
                                                                             JSONArray jsonArray, boolean needLoginCheck) throws JSONException {
        // A null array gives an empty list; elements that are not arrays are skipped, so the
        // result can hold fewer groups than the input.
        int groupSize = (jsonArray == null) ? 0 : jsonArray.length();
        List<List<FurthersContentVo>> contentList = new ArrayList<>(groupSize);
        for (int i = 0; i < groupSize; i++) {
            Object itemObj = jsonArray.opt(i); // 只处理数组类型的子项
            if (itemObj instanceof JSONArray) {
                JSONArray jsonSubList = (JSONArray) itemObj;
                int subSize = jsonSubList.length();
                List<FurthersContentVo> contentSubList = new ArrayList<>(subSize);

                String _needLogin;
                // This is the same 21-day rule as in parseLoginTitleList written in inverted form;
                // at exactly 21 days both produce "0".
                if (CommonUtil.isUserLogin() || (System.currentTimeMillis() - MmkvCache.getInstance().getLong("installTime", 0L) <= 21 * 24 * 60 * 60 * 1000L)) {
                    _needLogin = "0";
                } else {
                    _needLogin = "1";
                }

                for (int j = 0; j < subSize; j++) {
                    JSONObject jsonBean = jsonSubList.getJSONObject(j);
                    FurthersContentVo vo = new FurthersContentVo();
                    vo.setName(jsonBean.optString("name", ""));

                    // Code 2 selects the weekly keys and reads add_time; any other code uses the
                    // daily keys and reads add_times. Both are seconds scaled to milliseconds.
                    if (httpRspCode == 2) {
                        vo.setHigh_price(jsonBean.optString("lw_average_price", ""));
                        vo.setAverage_price(jsonBean.optString("tw_average_price", ""));
                        vo.setExtent(jsonBean.optString("lw_extent"));
                        vo.setAdd_time(jsonBean.optLong("add_time") * 1000L);
                    } else {
                        vo.setLow_price(jsonBean.optString("low_price", ""));
                        vo.setHigh_price(jsonBean.optString("high_price", ""));
                        vo.setAverage_price(jsonBean.optString("average_price", ""));
                        vo.setExtent(jsonBean.optString("extent", ""));
                        vo.setAdd_time(jsonBean.optLong("add_times") * 1000L);
                    }
                    vo.setId(jsonBean.optLong("id"));
                    // The item type is the request code itself, so a code other than 1 or 2 passes
                    // through unchanged.
                    vo.setType(httpRspCode);

                    // i is the raw element index, so if element 0 is not an array it is skipped
                    // and no group gets the free items. When needLoginCheck is false, every item
                    // takes the computed flag.
                    if (i == 0 && j < 8 && needLoginCheck) {//首组前8项免登录
                        vo.setNeed_login("0");
                    } else {
                        vo.setNeed_login(_needLogin);
                    }

                    vo.setArea_id(jsonBean.optLong("area_id"));
                    vo.setUnit(jsonBean.optString("unit", ""));
                    // Called last, after the prices, id, area and unit are set, so it works on the
                    // fully filled item.
                    vo.parseNumbers();
                    contentSubList.add(vo);
                }
                contentList.add(contentSubList);
            }
        }
        return contentList;
    }
    
    /**
     * 解析股票地区列表
     *
     * @param responseArray 响应数组
     */
    public static List<StockArea> parseStockAreas(JSONArray responseArray) throws JSONException {
        // A null array gives an empty list; each area keeps its titles in input order, and a
        // missing list gives that area an empty title list.
        int size = responseArray == null ? 0 : responseArray.length();
        List<StockArea> areaList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = responseArray.getJSONObject(i);
            // A missing area_id gives 0 and a missing area_name gives an empty string.
            StockArea stockArea = new StockArea(jsonObject.optInt("area_id"), jsonObject.optString("area_name"));
            JSONArray listArray = jsonObject.optJSONArray("list");
            int subSize = listArray == null ? 0 : listArray.length();
            List<QuotationTitle> titleList = new ArrayList<>(subSize);
            for (int j = 0; j < subSize; j++) {
                JSONObject itemObject = listArray.getJSONObject(j);
                QuotationTitle quotationTitle = new QuotationTitle();
                // Same mapping as parseLoginTitleList: server type 1 becomes view type 2, and
                // anything else becomes 1.
                quotationTitle.setType(itemObject.optInt("type") == 1 ? 2 : 1);
                quotationTitle.setSid(itemObject.optInt("sid"));
                quotationTitle.setProduct_name(itemObject.optString("product_name"));
                titleList.add(quotationTitle);
            }
            stockArea.setList(titleList);
            areaList.add(stockArea);
        }
        return areaList;
    }
    
    /**
     * 解析行情搜索结果的内容组
     */
    public static List<List<FurthersContentVo>> parseSearchContentGroups(int httpRspCode,
                                                                          JSONArray jsonArray) throws JSONException {
        // A null array gives an empty list, and elements that are not arrays are skipped, as in
        // parseContentGroupsWithLogin.
        int groupSize = (jsonArray == null) ? 0 : jsonArray.length();
        List<List<FurthersContentVo>> contentList = new ArrayList<>(groupSize);
        for (int i = 0; i < groupSize; i++) {
            Object itemObj = jsonArray.opt(i); // 只处理数组类型的子项
            if (itemObj instanceof JSONArray) {
                JSONArray jsonSubList = (JSONArray) itemObj;
                int subSize = jsonSubList.length();
                List<FurthersContentVo> contentSubList = new ArrayList<>(subSize);

                for (int j = 0; j < subSize; j++) {
                    JSONObject jsonBean = jsonSubList.getJSONObject(j);

                    FurthersContentVo vo = new FurthersContentVo();
                    String name = jsonBean.optString("name", "");
                    // The display name puts the area name on the first line and the item name on
                    // the second, so area A and item B give "A\nB"; a missing area_name leaves a
                    // leading newline.
                    vo.setName(jsonBean.optString("area_name", "") + "\n" + name);
                    // Only the first item of each group is logged, with the newline escaped so the
                    // entry stays on one log line.
                    if (j == 0) {
                        LogUtil.debug("parseStockContentTreeForSearch", "name:" + vo.getName().replace("\n", "\\n"));
                    }
                    vo.setLow_price(jsonBean.optString("low_price", ""));
                    vo.setHigh_price(jsonBean.optString("high_price", ""));
                    vo.setAverage_price(jsonBean.optString("average_price", ""));
                    vo.setExtent(jsonBean.optString("extent", ""));
                    vo.setId(jsonBean.optLong("id"));
                    // The type is the request code unchanged, but only the daily keys are read
                    // here, whatever the code.
                    vo.setType(httpRspCode);
                    // Search results are never gated, so every item gets "0" regardless of login
                    // state or install time.
                    vo.setNeed_login("0");//无需登录
                    // The timestamp comes from add_times in seconds and is scaled to milliseconds.
                    vo.setAdd_time(jsonBean.optLong("add_times") * 1000L);
                    vo.setArea_id(jsonBean.optLong("area_id"));
                    vo.setUnit(jsonBean.optString("unit", ""));
                    vo.parseNumbers();
                    contentSubList.add(vo);
                }
                contentList.add(contentSubList);
            }
        }
        return contentList;
    }
}
