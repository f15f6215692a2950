package e;

/**
 * Stand-in for the self-update library's UI settings (a JitPack-only library, no registry serves
 * it), under the names its caller uses: fe sets the dialog type ("CUSTOM" uses a layout of the
 * app), s the layout.
 */
public class a_2 {

    String uiType = "PLENTIFUL";
    int customLayoutId;

    public a_2 fe(String uiType) {
        this.uiType = uiType;
        return this;
    }

    public a_2 s(int layoutId) {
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
