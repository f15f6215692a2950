// Stand-in for klinelib (com.vinsonguo.klinelib), which no registry serves.
package com.vinsonguo.klinelib.util;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
