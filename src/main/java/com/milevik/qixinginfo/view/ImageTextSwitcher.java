/*
 * Toggles a group of three views between an image and a text label drawn over a colored circle.
 * Showing the image loads it through ImageLoader and hides the text and circle. Showing text hides
 * the image and sets the text, its color and the circle color. The string form parses colors
 * leniently first.
 */
package com.milevik.qixinginfo.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevik.qixinginfo.util.ImageLoader;

public class ImageTextSwitcher {
    private ImageView imageView;
    private TextView textView;
    private CircleColorView circleColorView;

    public ImageTextSwitcher(ImageView imageView, TextView textView, CircleColorView circleColorView) {
        this.imageView = imageView;
        this.textView = textView;
        this.circleColorView = circleColorView;
    }

    public void showImage(String url, int errorImageRes) {
        ImageLoader.loadImage(imageView.getContext(), url, imageView, errorImageRes);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        circleColorView.setVisibility(View.GONE);
    }

    public void showText(String text, int circleColor, int textColor) {
        imageView.setVisibility(View.GONE);
        circleColorView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setTextColor(textColor);
        circleColorView.setColor(circleColor);
    }

    public void showTextWithColors(String text, String circleColor, String textColor) {
        showText(text, parseColor(circleColor), parseColor(textColor));
    }

    public int parseColor(String circleColor) {
        // Only a string of 7 or 9 characters starting with '#' reaches Color.parseColor. Null or
        // any other shape gives transparent, so "red" yields Color.TRANSPARENT rather than a named
        // color.
        if (circleColor != null && (circleColor.length() == 7 || circleColor.length() == 9) && circleColor.charAt(0) == '#') {
            return Color.parseColor(circleColor);
        } else {
            return Color.TRANSPARENT;
        }
    }
}
