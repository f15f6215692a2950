package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for NewbieGuide's (com.app.hubert) highlight: a view that the guide leaves uncovered,
 * in a shape, with padding around it and an optional guide layout placed beside it.
 */
public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    final View view;
    final Shape shape;
    final int round;
    final int padding;
    final RelativeGuide relativeGuide;

    HighLight(View view, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    /** The view's bounds, with padding, in the coordinates of the given parent view. */
    public RectF getRectF(View parent) {
        RectF rect = new RectF();
        if (view == null) {
            return rect;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        rect.left = at[0] - origin[0] - padding;
        rect.top = at[1] - origin[1] - padding;
        rect.right = at[0] - origin[0] + view.getWidth() + padding;
        rect.bottom = at[1] - origin[1] + view.getHeight() + padding;
        return rect;
    }
}
