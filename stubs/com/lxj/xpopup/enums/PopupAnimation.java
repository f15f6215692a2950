package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's (com.lxj.xpopup) popup animations; the stand-in shows and dismisses
 * without animation.
 */
public enum PopupAnimation {
    NoAnimation
}
