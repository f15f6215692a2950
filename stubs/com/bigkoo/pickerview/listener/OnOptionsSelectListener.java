package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for pickerview's (com.bigkoo.pickerview) listener: the positions chosen on each wheel
 * when the picker is confirmed (0 for a wheel not shown).
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
