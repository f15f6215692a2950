/*
 * Holds one EnterpriseBean field and exposes it through a getter.
 */
package com.milevik.qixinginfo.holder;

import com.milevik.qixinginfo.bean.EnterpriseBean;

public class EnterpriseReader {
    private EnterpriseBean enterprise;

    public EnterpriseBean getEnterprise() {
        return enterprise;
    }

}
