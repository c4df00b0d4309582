package com.torvono.earlylearningacademy.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-xhdpi")
public class DisplayHelperTest {

    /** 1600 x 960 px: the 1024 x 768 design fits the height, 1.25 px a unit. */
    @Test
    public void scalesDesignUnitsToTheScreen() {
        DisplayHelper dh = DisplayHelper.getInstance();
        assertEquals(1600, dh.getContentWidth());
        assertEquals(960, dh.getContentHeight());
        assertEquals(125, dh.getScaledSize(100));
        assertEquals(20, DisplayHelper.toPx(10));

        View view = new View(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        dh.setScaledSize(40, 20, view);
        dh.setScaledMargin(8, 0, 0, 4, view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertEquals(50, params.width);
        assertEquals(25, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(5, params.bottomMargin);
    }
}
