package com.torvono.earlylearningacademy.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.torvono.earlylearningacademy.generic.CalleRelApplication;

/**
 * Screen sizes: the system bars that the app's content does not cover.
 */
public class DisplayHelper {
    private static DisplayHelper sInstance;

    private final int mHorizontalBarSize;
    private final int mVerticalBarSize;

    private DisplayHelper(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        // A bar along the bottom takes height; one along the side takes width.
        mHorizontalBarSize = real.y - usable.y;
        mVerticalBarSize = real.x - usable.x;
    }

    public static synchronized DisplayHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DisplayHelper(CalleRelApplication.getInstance());
        }
        return sInstance;
    }

    public int getHorizontalBarSize() {
        return mHorizontalBarSize;
    }

    public int getVerticalBarSize() {
        return mVerticalBarSize;
    }
}
