/*
 * Measures the screen and scales a 1024 by 768 design to it. Each size is read fresh from the
 * default display, so values follow rotation and bar changes, and nothing is cached but the
 * singleton. getScaledSize is the core: the popup sizes and the size, width, height, margin and
 * padding setters all turn design units into pixels through it. toPx and getRoundedCornerBitmap
 * stand apart as static helpers.
 */
package com.torvono.earlylearningacademy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torvono.earlylearningacademy.generic.CalleRelApplication;

/**
 * Screen sizes: the system bars that the app's content does not cover, the content and popup
 * sizes, and the scaling of design units (a 1024 x 768 design) to the screen.
 */
public class DisplayHelper {
    /**
     * The design's reference size; getScaledSize divides the content size by these to get one
     * scale for both axes.
     */
    private static final float DESIGN_WIDTH = 1024f;
    private static final float DESIGN_HEIGHT = 768f;
    private static final int POPUP_WIDTH = 800;
    private static final int POPUP_HEIGHT = 600;

    private static DisplayHelper sInstance;

    private DisplayHelper() {
    }

    /**
     * Lazily created under the class lock; the instance holds no fields, so every call sees the
     * same display readings.
     */
    public static synchronized DisplayHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DisplayHelper();
        }
        return sInstance;
    }

    /** The display's full size, or the part the app's content gets. */
    private static Point getSize(boolean real) {
        Display display = ((WindowManager) CalleRelApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        if (real) {
            // getRealSize includes the system bars, while getSize gives only the area left for the
            // app's content; the bar methods subtract one from the other.
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size;
    }

    /** A bar along the bottom takes height. */
    public int getHorizontalBarSize() {
        // Example: a 1280 x 800 display with a 48-pixel bottom bar has a content height of 752, so
        // this returns 48; with no bar it returns 0.
        return getSize(true).y - getSize(false).y;
    }

    /** A bar along the side takes width. */
    public int getVerticalBarSize() {
        return getSize(true).x - getSize(false).x;
    }

    public int getContentWidth() {
        return getSize(false).x;
    }

    public int getContentHeight() {
        return getSize(false).y;
    }

    public int getPopupWidth() {
        return getScaledSize(POPUP_WIDTH);
    }

    public int getPopupHeight() {
        return getScaledSize(POPUP_HEIGHT);
    }

    /** Design units in pixels: the design fits the content, keeping its shape. */
    public int getScaledSize(int size) {
        // The smaller ratio wins so the whole design fits. Example: content 1920 x 1080 gives
        // 1.875 and 1.40625, so the scale is 1.40625 and the 800-unit popup width becomes 1125
        // pixels.
        float scale = Math.min(getContentWidth() / DESIGN_WIDTH, getContentHeight() / DESIGN_HEIGHT);
        return Math.round(size * scale);
    }

    private static ViewGroup.LayoutParams params(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet in a layout has no params; the fallback is MarginLayoutParams so margins
        // can be set too, and the caller's setLayoutParams then gives it to the view.
        return params != null ? params : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setScaledWidth(View view, int width) {
        ViewGroup.LayoutParams params = params(view);
        params.width = getScaledSize(width);
        view.setLayoutParams(params);
    }

    public void setScaledHeight(View view, int height) {
        ViewGroup.LayoutParams params = params(view);
        params.height = getScaledSize(height);
        view.setLayoutParams(params);
    }

    public void setScaledSize(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = params(view);
            params.width = getScaledSize(width);
            params.height = getScaledSize(height);
            view.setLayoutParams(params);
        }
    }

    public void setScaledMargin(int left, int top, int right, int bottom, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = params(view);
            // Existing params of a kind without margins are left untouched, so the margin is
            // silently dropped for such views.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(getScaledSize(left), getScaledSize(top),
                        getScaledSize(right), getScaledSize(bottom));
                view.setLayoutParams(params);
            }
        }
    }

    public void setScaledPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(getScaledSize(left), getScaledSize(top), getScaledSize(right), getScaledSize(bottom));
    }

    /** Density-independent pixels in pixels. */
    public static int toPx(int dp) {
        // Example: 10 dp at density 2.0 is 20 px; at density 1.33 the 13.3 rounds to 13.
        return Math.round(dp * CalleRelApplication.getInstance().getResources().getDisplayMetrics().density);
    }

    /**
     * The bitmap with rounded corners of the given radius, except the corners asked to stay
     * square, and a border of the given color and width when the width is above 0.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerRadius, float borderWidth,
                                                boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rounded rectangle, drawn with the default opaque paint, is a mask of where the
        // picture will show.
        canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);
        int r = cornerRadius;
        // Filling an r by r square over a corner cancels its rounding, so that corner stays
        // square.
        if (squareTL) canvas.drawRect(0, 0, r, r, paint);
        if (squareTR) canvas.drawRect(w - r, 0, w, r, paint);
        if (squareBL) canvas.drawRect(0, h - r, r, h, paint);
        if (squareBR) canvas.drawRect(w - r, h - r, w, h, paint);
        // SRC_IN keeps the source bitmap only where the mask already has pixels, which cuts away
        // the rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(color);
            border.setStrokeWidth(borderWidth);
            // The stroke is centred on the bitmap's edge, so only the inner half of borderWidth is
            // visible in the output.
            canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, border);
        }
        return output;
    }
}
