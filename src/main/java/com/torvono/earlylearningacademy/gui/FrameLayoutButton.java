/*
 * FrameLayout whose press feedback is shrinking: while pressed it is drawn at 0.9 of its size, so
 * a 100 px square shows as 90 px around its centre pivot, and release restores full size.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutButton extends FrameLayout {
    public FrameLayoutButton(Context context)
    {
        super(context);
    }

    public FrameLayoutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrameLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setScaleX(.9f);
            setScaleY(.9f);

        } else if (!isPressed()) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
