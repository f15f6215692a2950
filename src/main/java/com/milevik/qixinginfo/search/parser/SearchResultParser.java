/*
 * Turns the search API's JSON array into result beans, one per element. parseItem reads
 * base_info.price_from, normalises it with PriceFrom.transFrom, and dispatches to one of five
 * builders. Each builder combines header fields from base_info with rows from the element's list
 * array. The market and company builders keep every row, while the goods, factory and analysis
 * builders read only the first list entry. Elements whose price_from matches no case yield null
 * and are dropped by parseList, and epoch times in seconds are multiplied by 1000 before
 * formatting.
 */
package com.milevik.qixinginfo.search.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevik.qixinginfo.model.ChannelCityContentVo;
import com.milevik.qixinginfo.model.ChannelCityTitleVo;
import com.milevik.qixinginfo.search.bean.BaseSearchResultBean;
import com.milevik.qixinginfo.search.bean.CompanyQuotationBean;
import com.milevik.qixinginfo.search.bean.FactoryQuotationBean;
import com.milevik.qixinginfo.search.bean.GoodsWithPersonBean;
import com.milevik.qixinginfo.search.bean.PriceFrom;
import com.milevik.qixinginfo.search.bean.QuotationsAnalysisBean;
import com.milevik.qixinginfo.util.DateUtils;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultParser {

    /**
     * Skips elements that parseItem rejects, so the result can be shorter than the input. For
     * example, 5 elements with one unknown price_from give 4 beans. The capacity is preset to the
     * input size.
     */
    public static List<BaseSearchResultBean> parseList(JsonArray array) {
        int size = JsonUtil.size(array);
        List<BaseSearchResultBean> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            BaseSearchResultBean item = parseItem(array.get(i));
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The list array is fetched once here and handed unchanged to whichever builder runs.
     */
    public static BaseSearchResultBean parseItem(JsonElement root) {
        BaseSearchResultBean result = null;
        JsonObject baseInfo = JsonUtil.getJsonObject(root, "base_info");
        // Integer.MIN_VALUE is supplied as the default for a missing price_from. Whatever
        // transFrom returns is matched against the cases below, and any value outside them leaves
        // the result null.
        int priceFrom = PriceFrom.transFrom(JsonUtil.getIntOrDefault(baseInfo, "price_from", Integer.MIN_VALUE));
        JsonArray list = JsonUtil.getJsonArray(root, "list");
        switch (priceFrom) {
            case PriceFrom.FROM_MARKET_QUOTATION://市场报价
                result = parseChannelCity(priceFrom, baseInfo, list);
                break;
            case PriceFrom.FROM_COMPANY_QUOTATION://公司报价
                result = parseCompanyQuotation(priceFrom, baseInfo, list);
                break;
            // Steel mill and paper mill share one builder, and the factory bean receives priceFrom
            // so the two kinds remain distinguishable.
            case PriceFrom.FROM_STEEL_MILL_QUOTATION:
            case PriceFrom.FROM_PAPER_MILL_QUOTATION://工厂报价
                result = parseFactoryQuotation(priceFrom, baseInfo, list);
                break;
            case PriceFrom.FROM_QUOTATIONS_ANALYSIS://报价分析
                result = parseQuotationsAnalysis(priceFrom, baseInfo, list);
                break;
            case PriceFrom.FROM_GOODS_SOURCE://求购供应
                result = parseGoodsWithPerson(priceFrom, baseInfo, list);
                break;
        }
        return result;
    }

    public static ChannelCityTitleVo parseChannelCity(int priceFrom, JsonObject baseInfo, JsonArray list) {
        ChannelCityTitleVo item = new ChannelCityTitleVo();

        String area_id = JsonUtil.getString(baseInfo, "area_id");
        String area_name = JsonUtil.getString(baseInfo, "area_name");
        String title = JsonUtil.getString(baseInfo, "title");
        JsonUtil.getString(baseInfo, "kind_id");
        String product_name = JsonUtil.getString(baseInfo, "product_name");
        String my_subscribe = JsonUtil.getString(baseInfo, "my_subscribe");
        String pro_tid = JsonUtil.getString(baseInfo, "pid");
        int expireRes = JsonUtil.getIntOrDefault(baseInfo, "expireRes", 0);
        // need_login and fpt are header fields, but they are copied onto every row below so each
        // row carries them itself.
        String needLogin = JsonUtil.getString(baseInfo, "need_login");
        String fpt = JsonUtil.getString(baseInfo, "fpt");
        // A missing add_time, here and in each row, defaults to 0 instead of failing.
        long addTime = JsonUtil.getLongOrDefault(baseInfo, "add_time", 0);

        item.setProduct_name(product_name);
        item.setMy_subscribe(my_subscribe);
        item.setArea_id(area_id);
        item.setPro_tid(pro_tid);
        item.setArea_name(area_name);
        item.setExpireRes(expireRes);
        item.setTitle(title);
        item.setAdd_time(addTime);
        item.setFpt(fpt);

        // The capacity is preset from the list size. When the size is 0 the loop does not run and
        // an empty row list is still set on the item.
        int listSize = JsonUtil.size(list);
        List<ChannelCityContentVo> mList = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
            JsonElement rowObject = list.get(i);
            ChannelCityContentVo listItem = new ChannelCityContentVo();
            // Row ids are parsed as int with a default of 0, whereas the company builder keeps
            // kind_id as a String.
            int id = JsonUtil.getIntOrDefault(rowObject, "kind_id", 0);
            String kind_name = JsonUtil.getString(rowObject, "kind_name");
            String kind_unit = JsonUtil.getString(rowObject, "kind_unit");
            String price = JsonUtil.getString(rowObject, "price");
            String up_down = JsonUtil.getString(rowObject, "up_down");

            long add_time = JsonUtil.getLongOrDefault(rowObject, "add_time", 0);


            listItem.setId(id);
            listItem.setUnit(kind_unit);
            listItem.setKind_name(kind_name);
            listItem.setPrice(price);
            listItem.setChange(up_down);
            listItem.setAdd_time(add_time);
            listItem.setNeed_login(needLogin);
            listItem.setFpt(fpt);

            mList.add(listItem);
        }
        item.setmList(mList);
        return item;
    }

    public static CompanyQuotationBean parseCompanyQuotation(int priceFrom, JsonObject baseInfo, JsonArray list) {
        CompanyQuotationBean result = new CompanyQuotationBean();
        // The company's id and name come from the same area_id and area_name keys that the market
        // header uses.
        String fid = JsonUtil.getString(baseInfo, "area_id");
        String fname = JsonUtil.getString(baseInfo, "area_name");
        String city_name = JsonUtil.getString(baseInfo, "city_name");
        String mid = JsonUtil.getString(baseInfo, "mid");
        String logo_keyword = JsonUtil.getString(baseInfo, "logo_keyword");
        String logo_keyword_color = JsonUtil.getString(baseInfo, "logo_keyword_color");
        String logo_keyword_backgroup = JsonUtil.getString(baseInfo, "logo_keyword_backgroup");
        String logo_image = JsonUtil.getString(baseInfo, "logo_img_url");
        int is_follow = JsonUtil.getIntOrDefault(baseInfo, "is_follow", 0);
        long add_time = JsonUtil.getLongOrDefault(baseInfo, "add_time", 0);
        String follow_product_type = JsonUtil.getString(baseInfo, "follow_product_type");

        result.setFid(fid);
        result.setFname(fname);
        result.setCity_name(city_name);
        result.setMid(mid);
        result.setLogo_keyword(logo_keyword);
        result.setLogo_keyword_color(logo_keyword_color);
        result.setLogo_keyword_backgroup(logo_keyword_backgroup);
        result.setLogo_image(logo_image);
        result.setIs_follow(is_follow);
        result.setAdd_time(add_time);
        result.setFollow_product_type(follow_product_type);

        // Every list row becomes one QuotationBean, kept in input order and stored as the bean's
        // offer list.
        int size = JsonUtil.size(list);
        List<CompanyQuotationBean.QuotationBean> quotationBeans = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JsonElement item = list.get(i);

            String kind_id = JsonUtil.getString(item, "kind_id");
            String kind_name = JsonUtil.getString(item, "kind_name");
            String kind_unit = JsonUtil.getString(item, "kind_unit");
            String price = JsonUtil.getString(item, "price");
            String up_down = JsonUtil.getString(item, "up_down");
            long quotationItemAddTime = JsonUtil.getLongOrDefault(item, "add_time", 0);

            CompanyQuotationBean.QuotationBean quotationBean = new CompanyQuotationBean.QuotationBean();
            quotationBean.setKind_id(kind_id);
            quotationBean.setKind_name(kind_name);
            quotationBean.setUnit(kind_unit);
            quotationBean.setPrice(price);
            quotationBean.setUp_down(up_down);
            quotationBean.setAdd_time(quotationItemAddTime);

            quotationBeans.add(quotationBean);
        }
        result.setOffer(quotationBeans);
        return result;
    }


    public static GoodsWithPersonBean parseGoodsWithPerson(int priceFrom, JsonObject baseInfo, JsonArray list) {
        // Only the first list entry is used and any further rows are ignored. The person fields
        // come from base_info, with area_id as the user id and area_name as the address.
        JsonObject item = JsonUtil.firstObject(list);

        String user_id = JsonUtil.getString(baseInfo, "area_id");
        String user_name = JsonUtil.getString(baseInfo, "real_name");
        String address = JsonUtil.getString(baseInfo, "area_name");
        String user_head_img = JsonUtil.getString(baseInfo, "head_img");

        String goods_id = JsonUtil.getString(item, "kind_id");
        String goods_title = JsonUtil.getString(item, "kind_name");
        String goods_content = JsonUtil.getString(item, "content");
        long addTime = JsonUtil.getLongOrDefault(item, "add_time", 0);
        // add_time is in seconds. The long multiplication gives milliseconds without int overflow,
        // so 1700000000 becomes 1700000000000, and a missing value formats time 0.
        String add_time = DateUtils.formatHourMinute(addTime * 1000);
        JsonArray array = JsonUtil.getJsonArray(item, "mini_imgs");
        // mini_imgs is read as a list of plain strings, one per image.
        List<String> imageList = JsonUtil.parseBeanList(array, String.class);

        GoodsWithPersonBean goodsWithPersonBean = new GoodsWithPersonBean();
        goodsWithPersonBean.setUserId(user_id);
        goodsWithPersonBean.setUserName(user_name);
        goodsWithPersonBean.setAddress(address);
        goodsWithPersonBean.setUserHeader(user_head_img);
        goodsWithPersonBean.setGoodsId(goods_id);
        goodsWithPersonBean.setTitle(goods_title);
        goodsWithPersonBean.setContent(goods_content);
        goodsWithPersonBean.setAdd_time(add_time);
        goodsWithPersonBean.setGoodsImages(imageList);

        return goodsWithPersonBean;
    }

    public static FactoryQuotationBean parseFactoryQuotation(int priceFrom, JsonObject baseInfo, JsonArray list) {
        // As in the goods builder, only the first list entry supplies content and add_time, and
        // every other field comes from base_info.
        JsonObject item = JsonUtil.firstObject(list);

        String content = JsonUtil.getString(item, "content");
        String name = JsonUtil.getString(baseInfo, "area_name");
        String factoryId = JsonUtil.getString(baseInfo, "area_id");
        long addTime = JsonUtil.getLongOrDefault(item, "add_time", 0);
        // Uses DateUtils.format, unlike the goods and analysis builders, which use
        // formatHourMinute.
        String add_date = DateUtils.format(addTime * 1000);
        String fpt = JsonUtil.getString(baseInfo, "fpt");
        String logo_type = JsonUtil.getString(baseInfo, "logo_type");
        String logo_img_url = JsonUtil.getString(baseInfo, "logo_img_url");
        String logo_keyword_color = JsonUtil.getString(baseInfo, "logo_keyword_color");
        String logo_keyword = JsonUtil.getString(baseInfo, "logo_keyword");
        String logo_keyword_backgroup = JsonUtil.getString(baseInfo, "logo_keyword_backgroup");
        int need_pay = JsonUtil.getIntOrDefault(baseInfo, "need_pay", 0);

        FactoryQuotationBean quotationBean = new FactoryQuotationBean(priceFrom);

        quotationBean.setFactory_id(factoryId);
        quotationBean.setContent(content);
        quotationBean.setName(name);
        quotationBean.setFpt(fpt);
        quotationBean.setAdd_time(add_date);
        quotationBean.setLogo_type(logo_type);
        quotationBean.setLogo_img_url(logo_img_url);
        quotationBean.setLogo_keyword_color(logo_keyword_color);
        quotationBean.setLogo_keyword(logo_keyword);
        quotationBean.setLogo_keyword_backgroup(logo_keyword_backgroup);
        // Only need_pay equal to 1 sets the flag. A value of 0, a missing key (default 0) or any
        // other number such as 2 gives false.
        quotationBean.setNeed_pay(need_pay == 1);
        return quotationBean;
    }

    public static QuotationsAnalysisBean parseQuotationsAnalysis(int priceFrom, JsonObject baseInfo, JsonArray list) {
        QuotationsAnalysisBean quotationsAnalysisBean = new QuotationsAnalysisBean();

        // A missing or empty list falls back to an empty JsonObject, so the reads below run
        // against an object with no members instead of null.
        JsonElement itemObj = JsonUtil.first(list, null);
        if (itemObj == null) {
            itemObj = new JsonObject();
        }
        LogUtil.debug("parseQuotationsAnalysisBean", "detail:" + itemObj);

        // The name comes from base_info's pid_name.
        String name = JsonUtil.getString(baseInfo, "pid_name");
        String content = JsonUtil.getString(itemObj, "content");
        // Uses the same seconds-to-milliseconds conversion as the goods builder, and a missing
        // add_time leaves 0.
        long addTime = JsonUtil.getLongOrDefault(itemObj, "add_time", 0);
        String time = DateUtils.formatHourMinute(addTime * 1000);

        quotationsAnalysisBean.setName(name);
        quotationsAnalysisBean.setContent(content);
        quotationsAnalysisBean.setTime(time);

        return quotationsAnalysisBean;
    }
}
