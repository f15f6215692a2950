package model;

/**
 * Stand-in for the update settings of UpdateAppUtils, the self-update library: setForce whether the
 * update is forced (no cancel), setShowNotification whether the download shows in the
 * notifications, setCheckWifi whether the download waits for Wi-Fi, setNotifyImgRes the app's
 * notification icon.
 */
public class UpdateConfig {

    boolean force;
    boolean showNotification = true;
    boolean checkWifi;
    int notifyImgRes;

    public UpdateConfig setForce(boolean force) {
        this.force = force;
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
        return this;
    }

    public UpdateConfig setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isCheckWifi() {
        return checkWifi;
    }
}
