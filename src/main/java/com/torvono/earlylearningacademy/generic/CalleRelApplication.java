/*
 * Holds the process-wide application object and tracks the activity lifecycle. onCreate stores the
 * static instance, reads the version code, builds the Unity player and initialises
 * WelcomeController and AppsFlyerController, then registers lifecycle callbacks. The callbacks
 * keep the latest created, started or resumed activity and count the started activities. A count
 * moving from zero to one fires the foreground listeners; a count falling from one to zero saves
 * the background time and fires the background listeners. getInstance returns non-null only after
 * onCreate has run.
 */
package com.torvono.earlylearningacademy.generic;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torvono.earlylearningacademy.appsflyer.AppsFlyerController;
import com.torvono.earlylearningacademy.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the current activity, tells listeners when the app goes to the
 * background and comes back, and holds the one Unity player that every Unity screen shows.
 */
public class CalleRelApplication extends Application {
    private static final String TAG = CalleRelApplication.class.getSimpleName();

    private static CalleRelApplication sInstance;
    public static UnityPlayer mUnityPlayer;
    public static int appVersionCode;

    private Activity mCurrentActivity;
    /**
     * Activities started but not yet stopped; zero means none is visible, which isBackground
     * reports.
     */
    private int mStartedActivities;
    private final List<BackgroundListener> mBackgroundListeners = new ArrayList<>();

    public interface BackgroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static CalleRelApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        try {
            // If the lookup fails, appVersionCode keeps its default of 0.
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "no package info", e);
        }
        // Created before the lifecycle callbacks are registered, so it exists before any activity
        // starts.
        mUnityPlayer = new UnityPlayer(this);
        WelcomeController.init(this);
        AppsFlyerController.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCurrentActivity = activity;
                // The post-increment compares the old value, so only a start from 0 to 1 counts as
                // coming to the foreground. When one activity opens another, the count goes 1 to 2
                // before the old one stops, so no event fires.
                if (mStartedActivities++ == 0) {
                    // Iterates over a copy, so a listener may add or remove listeners while it is
                    // being notified.
                    for (BackgroundListener listener : new ArrayList<>(mBackgroundListeners)) {
                        listener.onBecameForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement means only the stop that brings the count to 0 is a move to
                // the background. The welcome controller saves its time before the listeners run.
                if (--mStartedActivities == 0) {
                    Logger.d(TAG, "app went to the background");
                    WelcomeController.getInstance().saveBackgroundTime();
                    for (BackgroundListener listener : new ArrayList<>(mBackgroundListeners)) {
                        listener.onBecameBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one, so a newer
                // activity that has already taken over is kept.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public boolean isBackground() {
        return mStartedActivities == 0;
    }

    public void addBackgroundListener(BackgroundListener listener) {
        mBackgroundListeners.add(listener);
    }

    public void removeBackgroundListener(BackgroundListener listener) {
        mBackgroundListeners.remove(listener);
    }
}
