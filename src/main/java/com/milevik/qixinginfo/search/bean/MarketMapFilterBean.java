package com.milevik.qixinginfo.search.bean;

import java.util.List;

/**
 * The cached filter menu of a search tab, filled by gson: the quotation filters (children) and the
 * two option lists of the search criteria.
 */
public class MarketMapFilterBean {
    private List<ChildBean> children;
    private SearchCriteriaBean search_criteria;

    public List<ChildBean> getChildren() {
        return children;
    }

    public SearchCriteriaBean getSearch_criteria() {
        return search_criteria;
    }

    /**
     * One filter tab; is_login 1 asks the user to sign in before it applies.
     */
    public static class ChildBean {
        private String name;
        private int id;
        private int is_login;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public int getIs_login() {
            return is_login;
        }
    }

    public static class SearchCriteriaBean {
        private List<MapSearchBean> filter1;
        private List<MapSearchBean> filter2;

        public List<MapSearchBean> getFilter1() {
            return filter1;
        }

        public List<MapSearchBean> getFilter2() {
            return filter2;
        }
    }
}
