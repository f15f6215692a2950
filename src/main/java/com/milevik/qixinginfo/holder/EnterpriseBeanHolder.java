/*
 * Wraps one EnterpriseBean that is set once in the constructor and only read afterwards, since the
 * class has no method to replace it.
 */
package com.milevik.qixinginfo.holder;

import com.milevik.qixinginfo.bean.EnterpriseBean;

public class EnterpriseBeanHolder {
    private EnterpriseBean enterprise;

    public EnterpriseBeanHolder(EnterpriseBean enterprise) {
        this.enterprise = enterprise;
    }

    public EnterpriseBean getEnterprise(){
        return enterprise;
    }

}
