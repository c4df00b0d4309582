/*
 * Draws a round recording control and animates it on its own. startProgress records the start time
 * and posts a tick that redraws every 50 ms. The tick loop ends when stopProgress cancels it,
 * which reports onStop, or when 30 seconds pass, which reports onTimeEnd instead. The caller feeds
 * the sound level through setAnimationLevel. onDraw turns that level and the elapsed time into the
 * size of the pulsing disc and the sweep of the ring.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button: while running, a ring fills up over the time allowed and a disc pulses
 * with the sound level; the time running out ends it.
 */
public class ABCCircularAnimProgressView extends View {
    private static final long MAX_TIME_MS = 30000;
    private static final long FRAME_MS = 50;
    /** The loudest level the recorder reports. */
    private static final float MAX_LEVEL = 32767f;

    public interface ProgressStateListener {
        void onStart();

        void onStop();

        void onTimeEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private ProgressStateListener mListener;
    private boolean mRunning;
    private long mStartTime;
    private int mLevel;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            invalidate();
            // The limit is checked after the redraw, so the last frame shows the ring full.
            // Reaching the limit ends the loop without going through stopProgress, so onStop does
            // not fire in that case.
            if (SystemClock.uptimeMillis() - mStartTime >= MAX_TIME_MS) {
                mRunning = false;
                if (mListener != null) {
                    mListener.onTimeEnd();
                }
            } else {
                // Reposts itself; the loop continues until mRunning is false or the time is up.
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public ABCCircularAnimProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressStateListener(ProgressStateListener listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void startProgress() {
        mRunning = true;
        // uptimeMillis is a monotonic clock, so changing the wall clock does not move the ring.
        mStartTime = SystemClock.uptimeMillis();
        mLevel = 0;
        if (mListener != null) {
            mListener.onStart();
        }
        post(mTick);
    }

    public void stopProgress() {
        mRunning = false;
        // Drops the pending tick. Without this, a startProgress right after would leave two tick
        // loops queued, both seeing mRunning true and both reposting.
        removeCallbacks(mTick);
        invalidate();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    public void setAnimationLevel(int level) {
        mLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        float ring = radius * 0.12f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.rgb(220, 40, 40));
        // Example: level 16384 gives about 0.5, so the disc radius is radius*(0.45+0.175), about
        // 0.625*radius. Louder levels clamp at 0.8*radius, and when stopped the disc rests at
        // 0.45*radius.
        float level = mRunning ? Math.min(1f, mLevel / MAX_LEVEL) : 0f;
        canvas.drawCircle(cx, cy, radius * (0.45f + 0.35f * level), mPaint);

        if (mRunning) {
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) MAX_TIME_MS);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ring);
            mPaint.setColor(Color.rgb(30, 120, 220));
            // The bounds are inset by half the stroke width because a stroke is centered on its
            // path; this keeps the ring inside the white circle.
            mArcBounds.set(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
            // The sweep starts at the top (-90 degrees) and goes clockwise. Example: 10 s of 30 s
            // gives progress 1/3, a 120 degree arc.
            canvas.drawArc(mArcBounds, -90, 360 * progress, false, mPaint);
        }
    }
}
