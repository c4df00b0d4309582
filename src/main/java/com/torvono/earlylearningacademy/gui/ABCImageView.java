/*
 * An image view that grows while pressed and forwards its design-unit sizing to DisplayHelper.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.utils.DisplayHelper;

/**
 * ImageView that grows while pressed (attribute pressedScale, 1.025 unless set), sized in
 * design units.
 */
public class ABCImageView extends ImageView {
    private float mScale = 1.025f;

    public ABCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads pressedScale from the styled attributes and keeps 1.025 when it is absent. The
        // finally block recycles the TypedArray even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ABCImageView, 0, 0);
        try {
            mScale = a.getFloat(R.styleable.ABCImageView_pressedScale, mScale);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // drawableStateChanged runs on each press and release, so the scale always follows the
        // pressed state.
        float scale = isPressed() ? mScale : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setScaledSize(int width, int height) {
        DisplayHelper.getInstance().setScaledSize(width, height, this);
    }

    public void setScaledHeight(int height) {
        DisplayHelper.getInstance().setScaledHeight(this, height);
    }
}
