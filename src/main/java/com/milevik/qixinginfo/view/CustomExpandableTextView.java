package com.milevik.qixinginfo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text folded to two lines with a "展开" link at the end when it is longer; the link unfolds it
 * and a "收起" link folds it again. A tap on the text itself goes to the OnTextClickListener.
 */
public class CustomExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;
    private static final String EXPAND_LABEL = "展开";
    private static final String COLLAPSE_LABEL = "收起";

    private CharSequence fullText;
    private boolean expanded;
    private boolean settingText;
    private boolean linkClicked;
    private OnTextClickListener textClickListener;

    public CustomExpandableTextView(Context context) {
        this(context, null);
    }

    public CustomExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the fold link is not a tap on the text.
                if (linkClicked) {
                    linkClicked = false;
                    return;
                }
                if (textClickListener != null) {
                    textClickListener.onTextClick(v);
                }
            }
        });
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.textClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingText) {
            fullText = text == null ? "" : text;
            expanded = false;
        }
        super.setText(text, type);
        if (!settingText) {
            post(new Runnable() {
                @Override
                public void run() {
                    applyFolding();
                }
            });
        }
    }

    private void applyFolding() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || fullText == null) {
            return;
        }
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expanded) {
            builder.append(fullText).append(' ');
            appendLink(builder, COLLAPSE_LABEL);
        } else {
            android.text.StaticLayout full = new android.text.StaticLayout(fullText, getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
            if (full.getLineCount() <= COLLAPSED_LINES) {
                return;
            }
            int end = full.getLineEnd(COLLAPSED_LINES - 1);
            float room = getPaint().measureText("…" + EXPAND_LABEL + "  ");
            // Shortens the last shown line until the ellipsis and the link fit behind it.
            while (end > 0 && full.getLineWidth(COLLAPSED_LINES - 1)
                    - getPaint().measureText(fullText, end, full.getLineEnd(COLLAPSED_LINES - 1)) + room > width) {
                end--;
            }
            builder.append(fullText.subSequence(0, end)).append("…");
            appendLink(builder, EXPAND_LABEL);
        }
        settingText = true;
        setText(builder);
        settingText = false;
    }

    private void appendLink(SpannableStringBuilder builder, String label) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                linkClicked = true;
                expanded = !expanded;
                settingText = true;
                setText(fullText);
                settingText = false;
                applyFolding();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#18AAFE"));
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnTextClickListener {
        void onTextClick(View textView);
    }
}
