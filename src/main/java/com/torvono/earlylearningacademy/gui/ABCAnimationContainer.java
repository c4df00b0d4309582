/*
 * Plays an ABCAnimation into an ImageView by decoding frame drawables off the UI thread and
 * drawing them from a Handler loop. Loading runs as a chain of AsyncTasks, each adding a decoded
 * frame to a queue and starting the next, until the queue holds two frames or the frames run out,
 * when an empty marker frame is queued instead. The draw loop takes one frame per tick, shows it,
 * informs listeners and waits for that frame's duration; taking the marker calls end. start, stop
 * and end only flip the run flag that the loop reads on its next tick.
 */
package com.torvono.earlylearningacademy.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Class designed to load and draw AnimationFrame, whereby optimizing performance and memory.
 */
public class ABCAnimationContainer {

    private static final String TAG = ABCAnimationContainer.class.getSimpleName();
    /**
     * Preloading pauses once the queue holds this many frames; the draw loop restarts it as frames
     * are taken.
     */
    private static final int ANIMATION_CACHE_SIZE = 2;
    /**
     * Load times in ms of each decoded frame, read only by printStatistic.
     */
    private List<Long> deltaList;
    /**
     * Held softly so the container does not keep the view alive; the loop stops once the view is
     * gone.
     */
    private SoftReference<ImageView> mSoftReferenceImageView;
    /**
     * Queue of drawable animation frames
     */
    private ConcurrentLinkedQueue<DrawableFrame> mFrameQueue;
    /**
     * Set by start, cleared by stop and end; the loop checks it at each tick.
     */
    private boolean mShouldRun;
    /**
     * True while a tick is scheduled, so start does not post a second loop.
     */
    private boolean mIsRunning;
    /**
     * True while a load chain is running or after the end marker was queued; the draw loop starts
     * loading only when it is false.
     */
    private boolean mIsPreloadEnabled;

    private long lastDrawTimestamp;
    /**
     * Counts ticks that found the queue empty, starting from -1.
     */
    private int delayedFrames = -1;
    private Handler mHandler;
    private Runnable mAnimationRunnable;
    private ABCAnimation mAnimation;
    private OnStopListener mOnStopListener;
    private OnEndListener mOnEndListener;
    private OnFrameChangeListener mOnFrameChangeListener;
    private OnActionTriggerListener mOnActionTriggerListener;

    public ABCAnimationContainer(ImageView imageView, ABCAnimation animation) {
        mSoftReferenceImageView = new SoftReference<>(imageView);
        mAnimation = animation;
        mHandler = new Handler();
        mAnimationRunnable = new FramesSequenceAnimation();
        mFrameQueue = new ConcurrentLinkedQueue<>();
        deltaList = new ArrayList<>();
    }

    public void setOnStopListener(OnStopListener listener) {
        mOnStopListener = listener;
    }

    public void setOnEndListener(OnEndListener listener) {
        mOnEndListener = listener;
    }

    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        mOnFrameChangeListener = listener;
    }

    public void setOnActionTriggerListener(OnActionTriggerListener listener) {
        mOnActionTriggerListener = listener;
    }

    public synchronized void start() {
        mShouldRun = true;
        // Posting only when idle keeps two loops from drawing from the same queue.
        if (!mIsRunning) {
            mHandler.post(mAnimationRunnable);
        }
    }

    public synchronized void stop() {
        mShouldRun = false;
        // Queued drawables are dropped; the cursor inside mAnimation stays where the loader left
        // it.
        mFrameQueue.clear();
        if (mOnStopListener != null) {
            mOnStopListener.onAnimationStop();
        }
    }

    /**
     * Unlike stop, the queue is kept; end is reached when the loop takes the empty marker.
     */
    public synchronized void end() {
        mShouldRun = false;
        if (mOnEndListener != null) {
            mOnEndListener.onAnimationEnd();
        }

        printStatistic();
    }

    private void printStatistic() {
        // min starts at 1000 so any faster load replaces it. Example: loads of 40 and 100 ms give
        // min 40, max 100, average 70 and one load over the 83 ms budget.
        long min = 1000;
        long max = 0;
        long totalTime = 0;
        int totalCount = 0;
        int overTimeCount = 0;

        for (long delta : deltaList) {
            if (delta < min) {
                min = delta;
            }

            if (delta > max) {
                max = delta;
            }

            totalTime += delta;
            totalCount++;

            // 1000/12 = 83.333
            if (delta > 83) {
                overTimeCount++;
            }
        }

        // No frame may have been loaded before end().
        long avg = totalCount > 0 ? totalTime / totalCount : 0;
    }

    private void loadNextFrame() {
        // The size is checked before the task adds its frame, and only one task runs at a time, so
        // the queue settles at two.
        if (mFrameQueue.size() < ANIMATION_CACHE_SIZE) {
            mIsPreloadEnabled = true;
            if (mAnimation.hasNextFrame()) {
                // Needs the view still to exist, since its context decodes the drawable.
                ABCAnimationContainer.GetImageDrawableTask task = new ABCAnimationContainer.GetImageDrawableTask(mSoftReferenceImageView.get().getContext());
                task.execute(mAnimation.getNextFrame());
            } else {
                // IMPORTANT: add empty item to queue, it used for end of animation identifier
                mFrameQueue.add(new DrawableFrame(null, null));
            }
        } else {
            mIsPreloadEnabled = false;
        }
    }

    /**
     * A frame with no animation frame or no drawable counts as empty and marks the end.
     */
    private class DrawableFrame {

        public ABCAnimationDTO.AnimationFrame animationFrame;
        public Drawable drawable;

        public DrawableFrame(ABCAnimationDTO.AnimationFrame frame, Drawable drawable) {
            this.animationFrame = frame;
            this.drawable = drawable;
        }

        boolean isEmptyFrame() {
            return this.animationFrame == null || this.drawable == null;
        }
    }

    /**
     * Background runnable thread to load drawable animation frames
     */
    private class GetImageDrawableTask extends AsyncTask<ABCAnimationDTO.AnimationFrame, Void, Drawable> {

        private Context context;
        private ABCAnimationDTO.AnimationFrame animationFrame;
        private long timestamp;

        public GetImageDrawableTask(Context context) {
            this.context = context;
        }

        @Override
        protected Drawable doInBackground(ABCAnimationDTO.AnimationFrame... frames) {
            // The stamp is taken when decoding starts, so the delta in onPostExecute also covers
            // the wait for the UI thread.
            timestamp = System.currentTimeMillis();
            this.animationFrame = frames[0];
            return this.context.getResources().getDrawable(animationFrame.resourceId);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            // Runs on the UI thread; adding the frame and then calling loadNextFrame continues the
            // chain.
            mFrameQueue.add(new DrawableFrame(this.animationFrame, drawable));
            // Releases the context once the drawable is queued.
            this.context = null;
            loadNextFrame();

            long delta = System.currentTimeMillis() - timestamp;
            deltaList.add(Long.valueOf(delta));
        }
    }

    /**
     * Animation runnable
     */
    private class FramesSequenceAnimation implements Runnable {

        @Override
        public void run() {
            // Each tick first checks the run flag and the view; if either fails, mIsRunning is
            // cleared and the loop ends without rescheduling.
            ImageView imageView = mSoftReferenceImageView.get();
            if (!mShouldRun || imageView == null) {
                mIsRunning = false;
                return;
            }

            mIsRunning = true;

            // When the view is hidden, nothing is rescheduled and mIsRunning is cleared, so the
            // next start() posts the loop again.
            if (imageView.isShown()) {
                ABCAnimationDTO.AnimationFrame shownFrame = null;
                if (!mFrameQueue.isEmpty()) {
                    DrawableFrame drawableFrame = mFrameQueue.remove();
                    if (!drawableFrame.isEmptyFrame()) {
                        lastDrawTimestamp = System.currentTimeMillis();
                        shownFrame = drawableFrame.animationFrame;
                        imageView.setImageDrawable(drawableFrame.drawable);
                        if (mOnFrameChangeListener != null) {
                            mOnFrameChangeListener.onFrameChange(drawableFrame.animationFrame.index);
                        }
                        if (mOnActionTriggerListener != null) {
                            mOnActionTriggerListener.onActionTrigger(drawableFrame.animationFrame.actions);
                        }
                    } else {
                        end();
                    }
                } else {
                    // When the queue is empty and nothing has been drawn yet, the first stall
                    // stamps the time.
                    if (lastDrawTimestamp == 0) {
                        lastDrawTimestamp = System.currentTimeMillis();
                    }

                    delayedFrames++;
                }

                // load next frames to queue
                if (!mIsPreloadEnabled) {
                    loadNextFrame();
                }

                // schedule next animation
                // (a drawn frame stays for its own duration; the preloader's cursor runs ahead)
                mHandler.postDelayed(mAnimationRunnable, (shownFrame != null ? shownFrame : mAnimation.getCurrentFrame()).duration);

            } else {
                mIsRunning = false;
            }
        }
    }

    /**
     * Called from stop, after the run flag is cleared and the queue emptied.
     */
    public interface OnStopListener {
        void onAnimationStop();
    }

    /**
     * Called from end when the loop reaches the end marker.
     */
    public interface OnEndListener {
        void onAnimationEnd();
    }

    /**
     * Receives the drawn frame's index as set by ABCAnimationDTO.configure.
     */
    public interface OnFrameChangeListener {
        void onFrameChange(int index);
    }

    /**
     * Receives the drawn frame's action strings, an empty list when the JSON gave none.
     */
    public interface OnActionTriggerListener {
        void onActionTrigger(List<String> actions);
    }
}
