/*
 * Supplies a do-nothing implementation of interface i. Every void method has an empty body and j
 * answers false, so a subclass can override only the methods it needs and inherit no-ops for the
 * rest.
 */
package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

public class h implements i{
    @Override
    public void a(BasePopupView popupView, int position) {

    }

    @Override
    public void a(BasePopupView popupView, int position, float positionOffset, boolean isScrollUp) {

    }

    @Override
    public void e(BasePopupView popupView) {

    }

    @Override
    public void f(BasePopupView popupView) {


    }

    @Override
    public void g(BasePopupView basePopupView) {
    }

    @Override
    public void h(BasePopupView basePopupView) {

    }

    @Override
    public void i(BasePopupView basePopupView) {

    }

    @Override
    public boolean j(BasePopupView basePopupView) {
        return false;
    }

    @Override
    public void k(BasePopupView basePopupView) {

    }
}
