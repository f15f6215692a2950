package com.milevik.qixinginfo.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A used-equipment kind with its sub-kinds, as the kind list sends it.
 */
public class DeviceKindBean implements IPickerViewData {
    private String id;
    private String name;
    private List<IdNameBean> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<IdNameBean> getChildren() {
        return children;
    }

    /**
     * The name, as the kind picker shows it.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
