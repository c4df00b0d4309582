/*
 * Scales a button up by 2.5% while it is pressed and restores it on release, on each drawable
 * state change.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Custom Button to scale on touch
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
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
