package com.torvono.earlylearningacademy.utils;

/**
 * A view that sizes itself in design units, scaled to the screen by DisplayHelper.
 */
public interface CustomViewScaler {
    void setScaledSize(int width, int height);

    void setScaledWidth(int width);

    void setScaledHeight(int height);

    void setScaledMargin(int margin);

    /**
     * Vertical is first, then horizontal, as in the padding overload.
     */
    void setScaledMargin(int vertical, int horizontal);

    void setScaledMargin(int left, int top, int right, int bottom);

    void setScaledPadding(int padding);

    void setScaledPadding(int vertical, int horizontal);

    void setScaledPadding(int left, int top, int right, int bottom);
}
