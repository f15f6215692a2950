package e;

/**
 * Stand-in for the self-update library's update settings, under the names its caller uses: bC
 * whether the update is forced (no cancel), bB whether the download shows in the notifications,
 * bD whether the download waits for Wi-Fi, gb the app's notification icon.
 */
public class b_2 {

    boolean force;
    boolean showNotification = true;
    boolean wifiOnly;
    int notifyImgRes;

    public b_2 bC(boolean force) {
        this.force = force;
        return this;
    }

    public b_2 bB(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public b_2 bD(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public b_2 gb(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }
}
