/*
 * Fits a TextView's text to its box by a binary search over the text size. Text and size changes
 * mark the view dirty, and the next onLayout runs resizeText before the base layout. resizeText
 * searches between 6 px and an upper bound for the largest size whose StaticLayout fits, then
 * applies it and tells the resize listener. mMaxTextSize holds the last size set from outside, in
 * pixels, and limits growth when the height is not fixed.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torvono.earlylearningacademy.utils.DisplayHelper;

/**
 * A TextView whose text takes the largest size that fits its box, sized in design units. A box
 * of fixed height is filled; otherwise the text only shrinks from its set size.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 6;

    public interface OnTextResizeListener {
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    private boolean mAutoResize = true;
    private boolean mNeedsResize;
    private float mMaxTextSize;
    private OnTextResizeListener mResizeListener;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captures the size from XML as the ceiling.
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels, so the ceiling is in px whatever unit the caller used.
        mMaxTextSize = getTextSize();
    }

    public void setAutoResize(boolean autoResize) {
        mAutoResize = autoResize;
        requestLayout();
    }

    public void setOnResizeListener(OnTextResizeListener listener) {
        mResizeListener = listener;
    }

    public int getCurrentTextWidth() {
        return (int) getPaint().measureText(getText().toString());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        mNeedsResize = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // No requestLayout here: a size change is already followed by a layout pass, and onLayout
        // sees the flag.
        mNeedsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            resizeText();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /** Fits the text to the box now. */
    public void resizeText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // Returns without clearing mNeedsResize, so the fit is tried again at the next layout once
        // the box has a size and there is text.
        if (!mAutoResize || width <= 0 || height <= 0 || text.length() == 0) {
            return;
        }
        mNeedsResize = false;
        float oldSize = getTextSize();
        float low = MIN_TEXT_SIZE;
        boolean fixedHeight = getLayoutParams() != null && getLayoutParams().height > 0;
        // With a fixed height the bound is the box height in px, so text may grow past its set
        // size. Otherwise the extra 0.5 lets low reach the ceiling: for a ceiling of 20 the bound
        // is 20.5.
        float high = fixedHeight ? height : mMaxTextSize + 0.5f;
        // low is never above a size that fits, unless it is the starting 6 px, which is never
        // tested. Example: 6 and 20.5 give a mid of 13.25; if that fits, low becomes 13.25. The
        // loop stops when the gap is 0.5 px or less, and low is the result.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            if (fits(text, mid, width, height)) {
                low = mid;
            } else {
                high = mid;
            }
        }
        if (low != oldSize) {
            // Calls the base method so the override does not reset mMaxTextSize to the fitted
            // size; low is in pixels, hence COMPLEX_UNIT_PX.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
            if (mResizeListener != null) {
                mResizeListener.onTextResize(this, oldSize, low);
            }
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        // Measures with a copy, so trial sizes never touch the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // The text must fit in height and max lines. For a one-line view, the unwrapped text width
        // must also fit the box.
        return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines()
                && (getMaxLines() > 1 || paint.measureText(text.toString()) <= width);
    }

    public void setScaledSize(int width, int height) {
        DisplayHelper.getInstance().setScaledSize(width, height, this);
    }

    public void setScaledWidth(int width) {
        DisplayHelper.getInstance().setScaledWidth(this, width);
    }

    public void setScaledHeight(int height) {
        DisplayHelper.getInstance().setScaledHeight(this, height);
    }

    public void setScaledMargin(int left, int top, int right, int bottom) {
        DisplayHelper.getInstance().setScaledMargin(left, top, right, bottom, this);
    }

    public void setScaledPadding(int left, int top, int right, int bottom) {
        DisplayHelper.getInstance().setScaledPadding(this, left, top, right, bottom);
    }
}
