/*
 * Grows a Volley network image by 2.5% while pressed; drawableStateChanged fires on each press and
 * release, so the scale follows the pressed state.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley NetworkImageView to scale on touch
 */
public class CustomNetworkImageView extends NetworkImageView {

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        float scale = isPressed() ? 1.025f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
