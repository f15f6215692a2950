/*
 * A base view holder for search rows that renders HTML text with the current keyword colored.
 * setKeyword has to be called before binding for highlighting to take effect. setHtmlText passes
 * the text through highlightKeyword and then Html.fromHtml, and replaceOutsideTags walks the
 * markup so that only visible text is colored, never text inside an existing tag.
 */
package com.milevik.qixinginfo.search.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milevik.qixinginfo.adapter.holder.SmartViewHolder;

public class BaseSearchResultViewHolder<T> extends SmartViewHolder<T> {
    /**
     * Null or empty turns highlighting off, leaving the text unchanged apart from null becoming
     * "".
     */
    private String keyword;
    private String highlightColor = "#0088F0";
    private boolean expanded = false;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public BaseSearchResultViewHolder(View itemView, AdapterView.OnItemClickListener listener) {
        super(itemView, listener);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public BaseSearchResultViewHolder<T> setHtmlText(int id, String text) {
        text = highlightKeyword(text);
        setText(id, Html.fromHtml(text));
        return this;
    }

    /**
     * Null text becomes "". Newlines become <br> only when a keyword is set. Every exact,
     * case-sensitive match outside a tag is wrapped in a colored font tag, e.g. keyword "铜": "铜价"
     * -> "<font color='#0088F0'>铜</font>价".
     */
    public String highlightKeyword(String text) {
        text = TextUtils.isEmpty(text) ? "" : text;
        if (!TextUtils.isEmpty(keyword)) {
            String coloredText = "<font color=" + "'" + highlightColor + "'" + ">" + keyword + "</font>";
            // Newlines become <br> before the tag-aware pass, so the inserted tags are skipped
            // like any other tag.
            text = text.replace("\n", "<br>");
            text = replaceOutsideTags(text, keyword, coloredText);
        }
        return text;
    }

    /**
     * Requires a non-empty keyword, which highlightKeyword guarantees. The scan goes left to right
     * and never overlaps matches; for example, keyword "b" on "<b>ab</b>" gives "<b>a", the
     * replacement, then "</b>".
     */
    private static String replaceOutsideTags(String text, String keyword, String replacement) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '<') {
                // A '<' with no '>' after it counts as plain text and can itself begin a keyword
                // match.
                int end = text.indexOf('>', i);
                if (end >= 0) {
                    sb.append(text, i, end + 1);
                    i = end + 1;
                    continue;
                }
            }
            if (text.startsWith(keyword, i)) {
                sb.append(replacement);
                i += keyword.length();
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
