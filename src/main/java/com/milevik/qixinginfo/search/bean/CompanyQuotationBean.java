package com.milevik.qixinginfo.search.bean;

import java.util.List;

/**
 * 公司报价: one company with its latest quotations (offer). Filled by hand from base_info in the
 * mixed search, and by gson from the field names on the company tab.
 */
public class CompanyQuotationBean extends BaseSearchResultBean {
    private String fid;
    private String fname;
    private String city_name;
    private String mid;
    private String logo_keyword;
    private String logo_keyword_color;
    private String logo_keyword_backgroup;
    private String logo_image;
    private int is_follow;
    private long add_time;
    private String follow_product_type;
    private int show_type;
    private List<QuotationBean> offer;

    public CompanyQuotationBean() {
        super(PriceFrom.FROM_COMPANY_QUOTATION);
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getLogo_keyword() {
        return logo_keyword;
    }

    public void setLogo_keyword(String logo_keyword) {
        this.logo_keyword = logo_keyword;
    }

    public String getLogo_keyword_color() {
        return logo_keyword_color;
    }

    public void setLogo_keyword_color(String logo_keyword_color) {
        this.logo_keyword_color = logo_keyword_color;
    }

    public String getLogo_keyword_backgroup() {
        return logo_keyword_backgroup;
    }

    public void setLogo_keyword_backgroup(String logo_keyword_backgroup) {
        this.logo_keyword_backgroup = logo_keyword_backgroup;
    }

    public String getLogo_image() {
        return logo_image;
    }

    public void setLogo_image(String logo_image) {
        this.logo_image = logo_image;
    }

    /**
     * 1 when the user follows this company.
     */
    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * In seconds.
     */
    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getFollow_product_type() {
        return follow_product_type;
    }

    public void setFollow_product_type(String follow_product_type) {
        this.follow_product_type = follow_product_type;
    }

    /**
     * 1 shows the company logo.
     */
    public int getShow_type() {
        return show_type;
    }

    public List<QuotationBean> getOffer() {
        return offer;
    }

    public void setOffer(List<QuotationBean> offer) {
        this.offer = offer;
    }

    /**
     * One quoted kind of the company.
     */
    public static class QuotationBean {
        private String fid;
        private String kind_id;
        private String kind_name;
        private String unit;
        private String price;
        private String up_down;
        private long add_time;

        public String getFid() {
            return fid;
        }

        public String getKind_id() {
            return kind_id;
        }

        public void setKind_id(String kind_id) {
            this.kind_id = kind_id;
        }

        public String getKind_name() {
            return kind_name;
        }

        public void setKind_name(String kind_name) {
            this.kind_name = kind_name;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * The change as a number; 0 when it is missing or no number (hidden as "**").
         */
        public double getUp_down() {
            try {
                return Double.parseDouble(up_down.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public void setUp_down(String up_down) {
            this.up_down = up_down;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }
    }
}
