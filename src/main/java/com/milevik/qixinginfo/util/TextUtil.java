package com.milevik.qixinginfo.util;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows server text that may carry simple HTML (line breaks, bold, links) in a TextView.
 */
public class TextUtil {

    public static void setText(TextView textView, String text) {
        textView.setText(text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
