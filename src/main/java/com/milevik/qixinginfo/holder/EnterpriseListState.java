/*
 * Pairs a list of EnterpriseBean entries with a boolean flag, both fixed at construction. The list
 * is held by reference, so changes made through getEnterprises are visible to everyone holding it.
 */
package com.milevik.qixinginfo.holder;

import com.milevik.qixinginfo.bean.EnterpriseBean;

import java.util.List;

public class EnterpriseListState {
    private List<EnterpriseBean> enterprises;
    private boolean flag = false;

    public EnterpriseListState(boolean flag, List<EnterpriseBean> enterprises) {
        this.flag = flag;
        this.enterprises = enterprises;
    }

    public List<EnterpriseBean> getEnterprises() {
        return enterprises;
    }

    public boolean isFlag() {
        return flag;
    }

}
