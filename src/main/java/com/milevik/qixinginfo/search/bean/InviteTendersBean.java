package com.milevik.qixinginfo.search.bean;

import java.util.List;

/**
 * 招标: one tender notice, filled by gson from the field names.
 */
public class InviteTendersBean extends BaseSearchResultBean {
    private String id;
    private String auction;
    private String title;
    private String views;
    private String createTime;
    private String auctionEndTime;
    private List<CityNameBean> city_name;
    private String kind_name;

    public InviteTendersBean() {
        super(PriceFrom.FROM_INVITE_TENDERS);
    }

    public String getId() {
        return id;
    }

    public String getAuction() {
        return auction;
    }

    public String getTitle() {
        return title;
    }

    public String getViews() {
        return views;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAuctionEndTime() {
        return auctionEndTime;
    }

    public List<CityNameBean> getCity_name() {
        return city_name;
    }

    public String getKind_name() {
        return kind_name;
    }

    /**
     * One city of the tender, shown as a tag.
     */
    public static class CityNameBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
