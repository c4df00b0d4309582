/*
 * A compound view that shows an AnalogClock from an inflated layout and turns a separate
 * second-hand image to the current second once a second. A Handler loop snaps the image to the new
 * angle and reposts itself after 1000 ms; it is removed when the view leaves its window and
 * restarted when it returns.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvono.earlylearningacademy.R;

import java.util.Calendar;

public class ABCAnalogClock extends RelativeLayout {

    private final AnalogClock analogClock;
    private final ImageView secondHand;
    private final Handler mHandler = new Handler();

    public ABCAnalogClock(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.abc_anlog_clock, this, true);
        // Relies on the layout putting the clock first and the second-hand image second among this
        // view's children.
        analogClock = (AnalogClock) this.getChildAt(0);
        secondHand = (ImageView) this.getChildAt(1);
        // Starts a one-second loop; it stops while the view is detached from its window.
        mSecondHandRunnable.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing pending callbacks first keeps a single loop running, since the constructor
        // already started one.
        mHandler.removeCallbacks(mSecondHandRunnable);
        mSecondHandRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mSecondHandRunnable);
        super.onDetachedFromWindow();
    }

    private final Runnable mSecondHandRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar time = Calendar.getInstance();
                int sec = time.get(Calendar.SECOND);

                // Each second is 6 degrees; at 15 s the hand turns from 84 to 90 degrees around
                // its own centre.
                RotateAnimation animation = new RotateAnimation((sec - 1) * 6, sec * 6, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                // Zero duration with fill-after makes the hand jump at once and keep the final
                // angle.
                animation.setDuration(0);
                animation.setFillAfter(true);

                secondHand.startAnimation(animation);
            } catch (Exception ex) {
            }

            // The repost sits outside the try, so an exception while animating does not end the
            // loop.
            mHandler.postDelayed(this, 1000);
        }
    };
}
