package com.milevik.qixinginfo.bean;

import java.util.ArrayList;

/**
 * One group of main-business kinds the user can pick from, with its kinds (typelist).
 */
public class AddZhuYingBean {
    private String name;
    private ArrayList<AddZhuYingTwoType> typelist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AddZhuYingTwoType> getTypelist() {
        return typelist;
    }

    public void setTypelist(ArrayList<AddZhuYingTwoType> typelist) {
        this.typelist = typelist;
    }

    /**
     * One kind of a group; select is the user's pick, false until tapped.
     */
    public static class AddZhuYingTwoType {
        private String id;
        private String name;
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
