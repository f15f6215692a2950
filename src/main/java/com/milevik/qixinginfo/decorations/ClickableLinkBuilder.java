/*
 * Turns a plain string into a SpannableString whose registered phrases can be tapped. Callers
 * register phrase-to-link pairs with addLink and then call build. Each span reports a tap back to
 * the builder, which passes it to the listener given at construction. The spans draw the phrases
 * bold and black, with no underline.
 */
package com.milevik.qixinginfo.decorations;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class ClickableLinkBuilder implements LinkClickListener {
    /**
     * Keyed by phrase, so the first link added for a phrase is kept and later addLink calls with
     * the same phrase are ignored. Because it is a HashMap, spans are applied in no fixed order.
     */
    private HashMap<String, String> linkMap = new HashMap<>();
    private String content;
    private LinkClickListener listener;

    public ClickableLinkBuilder(@NonNull String content, @NonNull LinkClickListener listener) {
        this.content = content;
        this.listener = listener;
    }

    public void addLink(@NonNull String text, @NonNull String link) {
        if (!linkMap.containsKey(text)) {
            linkMap.put(text, link);
        }
    }

    public SpannableString build() {
        SpannableString spannableString = new SpannableString(content);
        for (Map.Entry<String, String> entry : linkMap.entrySet()) {
            String text = entry.getKey();
            // Only the first occurrence of each phrase is linked. For example, with content
            // "A《x》B《x》" and phrase "《x》", one span covers index 1 to 4 and the second copy stays
            // plain.
            int index = content.indexOf(text);
            if (index >= 0) {
                // The span is given this builder rather than the outer listener, so every tap goes
                // through onLinkClick below.
                spannableString.setSpan(
                    new LinkSpan(text, entry.getValue(), this),
                    index,
                    index + text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }
        return spannableString;
    }

    @Override
    public void onLinkClick(View view, String text, String link) {
        if (listener != null) {
            listener.onLinkClick(view, text, link);
        }
    }

    private static class LinkSpan extends ClickableSpan {

        private String text;
        private String link;
        private LinkClickListener listener;

        public LinkSpan(String text, String link, LinkClickListener listener) {
            this.text = text;
            this.link = link;
            this.listener = listener;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // These calls run after the default link style, so they override its color and
            // underline.
            ds.setFakeBoldText(true);
            ds.setColor(Color.BLACK);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onLinkClick(widget, text, link);
            }
        }

    }

}
