/*
 * Wraps one MediaPlayer, created on the first prepare, and keeps its own lifecycle in mState so
 * each call can choose what to do. play acts on that state: idle starts preparing and plays when
 * ready, preparing defers the play, started restarts from 0, and prepared, paused or completed
 * starts playback. Completion, a playback error and a failed prepare all reach the complete
 * listener, which MediaController uses to chain sounds. Background sounds loop, and after release
 * nothing plays again.
 */
package com.torvono.earlylearningacademy.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.torvono.earlylearningacademy.utils.Logger;

/**
 * One sound, played with Android's MediaPlayer from its URL. getState() gives the numbers below
 * (2 = preparing, 6 = prepared); duration and position are strings of seconds.
 */
public class ABCSoundPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = ABCSoundPlayer.class.getSimpleName();

    public enum SoundType {ROLLOVER, EFFECT, BACKGROUND}

    public interface OnABCPreparedListener {
        void onPrepared(ABCSoundPlayer mp);
    }

    public interface OnABCCompleteListener {
        void onComplete(ABCSoundPlayer mp);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_PREPARED = 6;
    /**
     * Final state. prepare returns because the state is not idle, and play falls to its default
     * case and does nothing.
     */
    public static final int STATE_RELEASED = 7;

    private final Context mContext;
    private final Uri mUri;
    private final SoundType mType;
    private MediaPlayer mPlayer;
    /**
     * Only this class changes the state, through its own calls and the MediaPlayer callbacks.
     */
    private int mState = STATE_IDLE;
    /**
     * Records a play that was asked for while loading. pause clears it, so a pause during
     * preparing cancels the pending play.
     */
    private boolean mPlayWhenPrepared;
    /**
     * Only stored here; MediaController reads it so that sounds the user paused are not resumed on
     * return to the foreground.
     */
    private boolean mIsUserPaused;
    private OnABCPreparedListener mPreparedListener;
    private OnABCCompleteListener mCompleteListener;

    public ABCSoundPlayer(Context context, Uri uri, SoundType type) {
        mContext = context;
        mUri = uri;
        mType = type;
    }

    /** Starts loading the sound; the prepared listener is told when it can play. */
    public void prepare() {
        // A player is prepared at most once, so a sound that failed stays in STATE_ERROR and a
        // released one stays released.
        if (mState != STATE_IDLE) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        // Only background sounds loop; rollover and effect sounds play once.
        mPlayer.setLooping(mType == SoundType.BACKGROUND);
        try {
            mPlayer.setDataSource(mContext, mUri);
            // The state is set before prepareAsync so that a play call arriving before onPrepared
            // sees PREPARING and waits.
            mState = STATE_PREPARING;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "prepare() failed: " + mUri, e);
            // Covers an exception from setDataSource or prepareAsync, such as an unreadable URI.
            mState = STATE_ERROR;
        }
    }

    /**
     * Plays the sound from the start, or on from where it was paused; waits for preparing to end.
     * A sound that can't load counts as complete at once, so a sequence goes on.
     */
    public void play(OnABCCompleteListener listener) {
        // A null listener keeps the earlier one, which is how onPrepared's play(null) still
        // reaches the caller's complete listener.
        if (listener != null) {
            mCompleteListener = listener;
        }
        switch (mState) {
            case STATE_IDLE:
                mPlayWhenPrepared = true;
                prepare();
                break;
            case STATE_PREPARING:
                mPlayWhenPrepared = true;
                break;
            case STATE_STARTED:
                // A sound that is already playing restarts from its start instead of starting a
                // second stream.
                mPlayer.seekTo(0);
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                mPlayer.start();
                mState = STATE_STARTED;
                break;
            default:
                break;
        }
        // Checked after the switch so the idle case also counts: if prepare() failed
        // synchronously, the listener is told at once and a sequence moves to its next clip.
        if (mState == STATE_ERROR && mCompleteListener != null) {
            mCompleteListener.onComplete(this);
        }
    }

    public void pause() {
        if (mState == STATE_STARTED) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
        // Cleared even when the sound is not started, which also cancels a play requested while
        // preparing.
        mPlayWhenPrepared = false;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mState = STATE_RELEASED;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mState = STATE_PREPARED;
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(this);
        }
        // The state is checked again because the prepared listener may already have called play or
        // release. In that case the state is no longer PREPARED and the sound is not started
        // twice.
        if (mPlayWhenPrepared && mState == STATE_PREPARED) {
            mPlayWhenPrepared = false;
            play(null);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The state is set before the listener runs, so a listener that calls play() starts the
        // sound again from COMPLETED.
        mState = STATE_COMPLETED;
        if (mCompleteListener != null) {
            mCompleteListener.onComplete(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "onError() " + what + "/" + extra + ": " + mUri);
        // not handled here, so the player reports completion and a sequence goes on
        return false;
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        // Checking the state first means the MediaPlayer is never asked while it is null (idle) or
        // released.
        return mState == STATE_STARTED && mPlayer.isPlaying();
    }

    public void setIsUserPaused(boolean isUserPaused) {
        mIsUserPaused = isUserPaused;
    }

    public boolean isUserPaused() {
        return mIsUserPaused;
    }

    public void setABCOnPreparedListener(OnABCPreparedListener listener) {
        mPreparedListener = listener;
    }

    void setABCOnCompleteListener(OnABCCompleteListener listener) {
        mCompleteListener = listener;
    }

    private boolean isLoaded() {
        // Covers states 3 to 6 (started, paused, completed, prepared), and excludes idle, error,
        // preparing and released.
        return mState >= STATE_STARTED && mState <= STATE_PREPARED;
    }

    public String getDurationInSec() {
        // For example, a 2500 ms duration gives "2.5". It is null while the sound is not loaded.
        return isLoaded() ? String.valueOf(mPlayer.getDuration() / 1000f) : null;
    }

    public String getPosition() {
        return isLoaded() ? String.valueOf(mPlayer.getCurrentPosition() / 1000f) : null;
    }

    public void setPosition(String seconds) {
        if (isLoaded()) {
            // For example, "1.25" seeks to 1250 ms. Text that is not a number throws
            // NumberFormatException.
            mPlayer.seekTo((int) (Float.parseFloat(seconds) * 1000));
        }
    }
}
