package com.milevik.qixinginfo.bean;

/**
 * The income response, msg.data.list; only the rows of the list are used.
 */
public class MyIncomeBean {

    public static class MsgBean {

        public static class DataBean {

            /**
             * One income row. settlement is "0" while pending and "1" once settled.
             */
            public static class ListBean {
                private String id;
                private String product_name;
                private String user_percentage;
                private String add_time;
                private String settlement;

                public void setId(String id) {
                    this.id = id;
                }

                public String getProduct_name() {
                    return product_name;
                }

                public void setProduct_name(String product_name) {
                    this.product_name = product_name;
                }

                public String getUser_percentage() {
                    return user_percentage;
                }

                public void setUser_percentage(String user_percentage) {
                    this.user_percentage = user_percentage;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public void setAdd_time(String add_time) {
                    this.add_time = add_time;
                }

                public String getSettlement() {
                    return settlement;
                }

                public void setSettlement(String settlement) {
                    this.settlement = settlement;
                }
            }
        }
    }
}
