package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/**
 * Stand-in for NewbieGuide's (com.app.hubert) controller: lays the guide's pages one after the
 * other over the activity's window — the mask with its highlights cut out, the page layout and
 * each highlight's relative guide — and goes to the next page on a tap. A guide without
 * alwaysShow shows once per label.
 */
public class Controller {

    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private FrameLayout layer;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        Activity activity = builder.activity;
        if (activity == null || activity.isFinishing() || builder.guidePages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!builder.alwaysShow && builder.label != null && prefs.getBoolean(builder.label, false)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        index = 0;
        layer = new FrameLayout(activity);
        layer.setClickable(true);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                if (index < builder.guidePages.size()) {
                    showPage();
                } else {
                    remove();
                }
            }
        });
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.label != null) {
            prefs.edit().putBoolean(builder.label, true).apply();
        }
        showPage();
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onShowed(this);
        }
    }

    private void showPage() {
        final GuidePage page = builder.guidePages.get(index);
        layer.removeAllViews();
        View mask = new View(layer.getContext()) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(page.getBackgroundColor());
                for (HighLight highLight : page.getHighLights()) {
                    RectF rect = highLight.getRectF(this);
                    switch (highLight.getShape()) {
                        case CIRCLE:
                            canvas.drawCircle(rect.centerX(), rect.centerY(),
                                    Math.max(rect.width(), rect.height()) / 2, clear);
                            break;
                        case OVAL:
                            canvas.drawOval(rect, clear);
                            break;
                        case ROUND_RECTANGLE:
                            canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clear);
                            break;
                        default:
                            canvas.drawRect(rect, clear);
                            break;
                    }
                }
            }
        };
        layer.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getLayoutRes() != 0) {
            LayoutInflater.from(layer.getContext()).inflate(page.getLayoutRes(), layer, true);
        }
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.getRelativeGuide() != null) {
                layer.addView(highLight.getRelativeGuide().getGuideLayout(layer, highLight));
            }
        }
    }

    public void remove() {
        if (layer == null || layer.getParent() == null) {
            return;
        }
        ((ViewGroup) layer.getParent()).removeView(layer);
        if (builder.onGuideChangedListener != null) {
            builder.onGuideChangedListener.onRemoved(this);
        }
    }
}
