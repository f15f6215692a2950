/*
 * Stores one EnterpriseBean passed to its constructor, as a single wrapper object.
 */
package com.milevik.qixinginfo.holder;

import com.milevik.qixinginfo.bean.EnterpriseBean;

public class EnterpriseHolder {
    private EnterpriseBean enterprise;

    public EnterpriseHolder(EnterpriseBean enterprise) {
        this.enterprise = enterprise;
    }


}
