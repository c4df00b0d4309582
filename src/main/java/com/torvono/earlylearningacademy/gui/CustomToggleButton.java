/*
 * Toggle button that draws at 1.025 times its size around its pivot while pressed and returns to
 * normal size on release; the constructors only pass through to ToggleButton.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 *
 * Custom ToggleButton to scale on touch
 *
 */
public class CustomToggleButton extends ToggleButton {

    public CustomToggleButton(Context context) {
        super(context);
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setScaleX(1.025f);
            setScaleY(1.025f);

        } else if (!isPressed()) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
