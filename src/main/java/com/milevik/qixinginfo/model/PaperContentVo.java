package com.milevik.qixinginfo.model;

import java.io.Serializable;

/**
 * One paper mill of a region with its price titles.
 */
public class PaperContentVo implements Serializable {
    private String name;
    private String area;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setId(int id) {
        this.id = id;
    }
}
