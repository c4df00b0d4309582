/*
 * One shared instance registers itself for the application's background and foreground changes,
 * and keeps players in a map from tag to unique id to player. addSound creates and registers a
 * player or returns the one already there; detachSound and detachByTag remove players and release
 * them. Sequences are chained: each clip's complete listener starts the next. Going to the
 * background pauses every player. Coming back plays those left paused that the user did not pause.
 */
package com.torvono.earlylearningacademy.controller;

import android.content.Context;
import android.net.Uri;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.utils.Config;
import com.torvono.earlylearningacademy.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's sounds by tag (a screen's fragment tag) and by URL or unique id. Rollover
 * sounds load when first played, the others when added. Sounds the user did not pause stop while
 * the app is in the background and go on when it comes back.
 */
public class MediaController implements CalleRelApplication.BackgroundListener {
    private static final String TAG = MediaController.class.getSimpleName();

    private static MediaController sInstance;

    private final CalleRelApplication mApp;
    /**
     * Outer key is the tag and inner key the unique id. detachByTag drops a whole inner map at
     * once.
     */
    private final Map<String, Map<String, ABCSoundPlayer>> mSounds = new HashMap<>();

    private MediaController(CalleRelApplication app) {
        mApp = app;
        app.addBackgroundListener(this);
    }

    public static synchronized MediaController getInstance() {
        // A new instance is built when the application object has changed; it registers with the
        // new application and starts with no sounds.
        if (sInstance == null || sInstance.mApp != CalleRelApplication.getInstance()) {
            sInstance = new MediaController(CalleRelApplication.getInstance());
        }
        return sInstance;
    }

    public ABCSoundPlayer addSound(String tag, String url, ABCSoundPlayer.SoundType type,
                                   ABCSoundPlayer.OnABCPreparedListener onPrepared) {
        // The URL doubles as the unique id, so adding the same URL twice under one tag returns the
        // same player.
        return addSound(tag, url, type, onPrepared, url, null);
    }

    /**
     * Adds a sound under tag and uniqueId, or returns the one already there.
     */
    public ABCSoundPlayer addSound(String tag, String url, ABCSoundPlayer.SoundType type,
                                   ABCSoundPlayer.OnABCPreparedListener onPrepared, String uniqueId,
                                   ABCSoundPlayer.OnABCCompleteListener onComplete) {
        Map<String, ABCSoundPlayer> sounds = mSounds.get(tag);
        if (sounds == null) {
            sounds = new HashMap<>();
            mSounds.put(tag, sounds);
        }
        ABCSoundPlayer sound = sounds.get(uniqueId);
        if (sound == null) {
            // The URL goes through Config.constructUrl before it is parsed into a Uri.
            sound = new ABCSoundPlayer(mApp, toUri(url), type);
            sounds.put(uniqueId, sound);
            if (onPrepared != null) {
                sound.setABCOnPreparedListener(onPrepared);
            }
            // Rollover sounds are not prepared here; they load on their first play, through play's
            // idle case.
            if (type != ABCSoundPlayer.SoundType.ROLLOVER) {
                sound.prepare();
            }
        } else if (onPrepared != null) {
            sound.setABCOnPreparedListener(onPrepared);
        }
        // Replaces the complete listener for both a new and an existing sound. A null value keeps
        // whatever was set before.
        if (onComplete != null) {
            sound.setABCOnCompleteListener(onComplete);
        }
        return sound;
    }

    public ABCSoundPlayer getSound(String tag, String uniqueId) {
        Map<String, ABCSoundPlayer> sounds = mSounds.get(tag);
        return sounds == null ? null : sounds.get(uniqueId);
    }

    public void resume(String tag, String url) {
        resume(tag, url, null);
    }

    public void resume(String tag, String uniqueId, ABCSoundPlayer.OnABCCompleteListener onComplete) {
        ABCSoundPlayer sound = getSound(tag, uniqueId);
        if (sound == null) {
            Logger.d(TAG, "resume() no sound " + uniqueId + " under tag " + tag);
            return;
        }
        // A sound that is already playing restarts from 0, and a null listener keeps the earlier
        // complete listener.
        sound.play(onComplete);
    }

    public void detachSound(String tag, String uniqueId) {
        Map<String, ABCSoundPlayer> sounds = mSounds.get(tag);
        // The player is removed before it is released, so getSound can't return a released player
        // afterwards.
        ABCSoundPlayer sound = sounds == null ? null : sounds.remove(uniqueId);
        if (sound != null) {
            sound.release();
        }
    }

    public void detachByTag(String tag) {
        Map<String, ABCSoundPlayer> sounds = mSounds.remove(tag);
        if (sounds != null) {
            for (ABCSoundPlayer sound : sounds.values()) {
                sound.release();
            }
        }
    }

    /**
     * Plays the URLs one after another; onComplete is told when the last one ends.
     */
    public void addAndPlaySoundArray(String tag, ABCSoundPlayer.SoundType type,
                                     ABCSoundPlayer.OnABCCompleteListener onComplete, String[] urls) {
        playFrom(tag, type, onComplete, urls, 0);
    }

    private void playFrom(final String tag, final ABCSoundPlayer.SoundType type,
                          final ABCSoundPlayer.OnABCCompleteListener onComplete, final String[] urls, final int index) {
        // An empty array plays nothing, and onComplete is never called.
        if (index >= urls.length) {
            return;
        }
        // Each clip is added under the tag with its URL as its id, so a URL repeated in the array
        // reuses the same player. Clips that fail to load report completion at once, so the chain
        // moves on past them.
        addSound(tag, urls[index], type, null).play(new ABCSoundPlayer.OnABCCompleteListener() {
            @Override
            public void onComplete(ABCSoundPlayer mp) {
                // For example, with three URLs, clip 0 completing starts clip 1, clip 1 starts
                // clip 2, and clip 2 completing calls onComplete.
                if (index + 1 < urls.length) {
                    playFrom(tag, type, onComplete, urls, index + 1);
                } else if (onComplete != null) {
                    onComplete.onComplete(mp);
                }
            }
        });
    }

    /**
     * Appends the clips that say a number: 1234 is 1, 1000, 2, 100, 30, 4.
     */
    public static void generateNumberSoundArray(Context context, int number, ArrayList<String> out) {
        if (number >= 1000) {
            generateNumberSoundArray(context, number / 1000, out);
            out.add(context.getString(R.string.numberAudioURL, 1000));
            number %= 1000;
            // A round thousand stops here. For example, 2000 gives 2 and 1000 only.
            if (number == 0) {
                return;
            }
        }
        if (number >= 100) {
            out.add(context.getString(R.string.numberAudioURL, number / 100));
            out.add(context.getString(R.string.numberAudioURL, 100));
            number %= 100;
            // For example, 105 gives 1, 100 and 5; 300 gives 3 and 100.
            if (number == 0) {
                return;
            }
        }
        // A tens clip is added only when there are units as well. For example, 40 and the numbers
        // 0 to 19 each use a single clip of their own, while 34 gives 30 and 4.
        if (number >= 20 && number % 10 != 0) {
            out.add(context.getString(R.string.numberAudioURL, number - number % 10));
            number %= 10;
        }
        out.add(context.getString(R.string.numberAudioURL, number));
    }

    public void playFromLocal(String tag, Context context, int rawResId, ABCSoundPlayer.SoundType type) {
        // The sound is keyed by the resource id as text, which is how releaseFromLocal finds it
        // again.
        String url = "android.resource://" + context.getPackageName() + "/" + rawResId;
        addSound(tag, url, type, null, String.valueOf(rawResId), null).play(null);
    }

    public void releaseFromLocal(String tag, int rawResId) {
        detachSound(tag, String.valueOf(rawResId));
    }

    private Uri toUri(String url) {
        return Uri.parse(Config.getInstance().constructUrl(url));
    }

    @Override
    public void onBecameBackground() {
        for (Map<String, ABCSoundPlayer> sounds : mSounds.values()) {
            for (ABCSoundPlayer sound : sounds.values()) {
                // Pausing also clears any pending play, so a sound that was still preparing when
                // the app went to the background does not start on return.
                sound.pause();
            }
        }
    }

    @Override
    public void onBecameForeground() {
        for (Map<String, ABCSoundPlayer> sounds : mSounds.values()) {
            for (ABCSoundPlayer sound : sounds.values()) {
                // Only sounds that are paused and not marked as paused by the user play again.
                // They continue from where they stopped, since PAUSED makes play call start().
                if (sound.getState() == ABCSoundPlayer.STATE_PAUSED && !sound.isUserPaused()) {
                    sound.play(null);
                }
            }
        }
    }
}
