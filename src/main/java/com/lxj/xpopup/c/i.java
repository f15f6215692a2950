/*
 * Listener contract of nine methods, each taking a BasePopupView. The two overloads of a add a
 * position, and the second also adds an offset and a scroll-up flag; only j returns a value.
 */
package com.lxj.xpopup.c;

import com.lxj.xpopup.core.BasePopupView;

public  interface i{
    void a(BasePopupView popupView, int position);

    void a(BasePopupView popupView, int position, float positionOffset, boolean isScrollUp);

    void e(BasePopupView popupView);

    void f(BasePopupView popupView);

    void g(BasePopupView basePopupView);

    void h(BasePopupView basePopupView);

    void i(BasePopupView basePopupView);

    boolean j(BasePopupView basePopupView);

    void k(BasePopupView basePopupView);
}
