package com.milevik.qixinginfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * A paid package (good) with its price options, filled by gson from the field names. is_factory
 * "1" marks a company package.
 */
public class ProductsBean implements Serializable {
    private String goodId;
    private String goodName;
    private String sellerId;
    private String orderType;
    private String is_factory;
    private List<PriceVo> paylist;

    /**
     * The title that the checkout pages follow for this package.
     */
    public static TitleVo toTitleVo(ProductsBean data) {
        TitleVo titleVo = new TitleVo();
        titleVo.setPrice_id(data.getGoodId());
        titleVo.setTitle(data.getGoodName());
        titleVo.setMid(data.getSellerId());
        titleVo.setFollow_product_type(data.getOrderType());
        return titleVo;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getIs_factory() {
        return is_factory;
    }

    public List<PriceVo> getPaylist() {
        return paylist;
    }
}
