package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the builder that hands a popup
 * its settings; the popup then shows itself over the activity.
 */
public class XPopup {

    public static class Builder {

        private final Context context;
        private PopupAnimation popupAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            this.popupAnimation = popupAnimation;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupAnimation(popupAnimation);
            return popupView;
        }
    }
}
