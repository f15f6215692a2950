package model;

/**
 * Stand-in for the UI settings of UpdateAppUtils, the self-update library (a JitPack-only library,
 * no registry serves it): setUiType sets the dialog type ("CUSTOM" uses a layout of the app),
 * setCustomLayoutId the layout.
 */
public class UiConfig {

    String uiType = "PLENTIFUL";
    int customLayoutId;

    public UiConfig setUiType(String uiType) {
        this.uiType = uiType;
        return this;
    }

    public UiConfig setCustomLayoutId(int layoutId) {
        this.customLayoutId = layoutId;
        return this;
    }

    public String getUiType() {
        return uiType;
    }

    public int getCustomLayoutId() {
        return customLayoutId;
    }
}
