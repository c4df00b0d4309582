package com.torvono.earlylearningacademy.generic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;

import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.studentHome.ChildInfoDTO;
import com.torvono.earlylearningacademy.studentHome.StudentHomeFragmentUnity;
import com.torvono.earlylearningacademy.studentHome.WelcomeBackInfoDTO;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.SharedPref;
import com.torvono.earlylearningacademy.utils.Utils;

import java.util.Date;

/**
 * Singleton that decides when to show the welcome back screen, based on the time the current user
 * last went to background.
 */
public class WelcomeController {

    private static final String TAG = WelcomeController.class.getSimpleName();

    private Context context;
    private SharedPref prefs;
    /**
     * Sentinel stored in place of a timestamp once the popup has shown; 0 means no background time
     * was ever saved.
     */
    private static final long ALREADY_SHOWED_BACKGROUND = -1;
    private static final long DO_NOT_SHOWED_BACKGROUND = 0;

    private static class Holder {
        private static final WelcomeController INSTANCE = new WelcomeController();
    }

    /**
     * init(context) must run first; Holder defers creating the instance until first use.
     */
    public static WelcomeController getInstance() {
        if (Holder.INSTANCE.context == null) {
            throw new IllegalArgumentException("Please call init(context) before calling getInstance()");
        }
        return Holder.INSTANCE;
    }

    public static void init(Context context) {
        Holder.INSTANCE.context = context;
        Holder.INSTANCE.prefs = new SharedPref(context, "com.torvono.earlylearningacademy.preferences");
    }

    private WelcomeController() {
    }

    /**
     * Log background time to current user in shared preference.
     * It used to trigger welcome back popup logic.
     */
    public void saveBackgroundTime() {
        if (SessionController.getInstance().getCurrentUser() != null) {
            long bgTime = System.currentTimeMillis();
            // Overwrites any -1 marker, so every new background visit can show the popup again.
            prefs.setPref(getPrefKey(), bgTime);
            Logger.d(TAG, "Save bgTime:" + new Date(bgTime));
        }
    }

    /**
     * Check background time and show popup messages if necessary
     */
    void checkLastBackgroundTimeAndShowMessage(GenericShellActivity activity) {
        if (SessionController.isSessionValid()) {
            if (isShowWelcomeWithTime()) {
                openStudentFragment(activity);
            }
        }
    }

    private void openStudentFragment(GenericShellActivity activity) {
        Fragment fragment = StudentHomeFragmentUnity.newInstance(true);
        activity.replaceContentFragment(fragment);
    }

    /**
     * Check whether Welcome back should show with time period
     *
     * Background time should be > 1h and not from today to trigger it.
     * This flag will be cached in android shared preference, and will be store until Welcome back triggers
     *
     * return true means: should show welcome back
     * return false means: should not show
     */
    public boolean isShowWelcomeWithTime() {
        boolean result;
        long currentTime = System.currentTimeMillis();
        long lastBackgroundTime = prefs.getLongPref(getPrefKey(), DO_NOT_SHOWED_BACKGROUND);

        // trigger Welcome when following conditions are true:
        // 1 lastBackgroundTime !== 0: user ever entered background
        // 2 lastBackgroundTime !== -1: WelcomeBack has not been displayed yet
        // 3 lastBackgroundTime is not today and span between current time and lastBackgroundTime is over 1 hour
        if (lastBackgroundTime == DO_NOT_SHOWED_BACKGROUND) {
            result = false;

        } else if (lastBackgroundTime == ALREADY_SHOWED_BACKGROUND) {
            //Already shown Welcome back popup.
            result = false;

        } else {
            long diffTime = currentTime - lastBackgroundTime;
            // Both rules must hold. Leaving at 23:30 and returning at 00:10 is not today but only
            // 40 minutes, so nothing shows. Leaving at 09:00 and returning at 15:00 is over an
            // hour but the same day, so nothing shows either.
            result = DateUtils.isToday(lastBackgroundTime) == false && diffTime > DateUtils.HOUR_IN_MILLIS;
            // diffTime is a duration, so this Date prints it as an offset from the epoch, not as a
            // clock time.
            Logger.d(TAG, "isShowWelcomeWithTime(), bg time: " + new Date(diffTime));
        }
        Logger.d(TAG, "isShowWelcomeWithTime() : " + result);
        return result;
    }

    /**
     * Save Sharedpref to indicate that Welcome back popup had been displayed
     */
    public void setShowed() {
        if (SessionController.getInstance().getCurrentUser() != null) {
            prefs.setPref(getPrefKey(), ALREADY_SHOWED_BACKGROUND);
            Logger.d(TAG, "setShowed()");
        }
    }

    /**
     * Key is per user; it throws NullPointerException if no current user is set, which callers
     * guard except isShowWelcomeWithTime.
     */
    private String getPrefKey() {
        return "background_millis" + SessionController.getInstance().getCurrentUser().userId;
    }

    /**
     * Mark Welcome back as shown, play the WelcomeBack voiceover if available
     * and track the user name audio events.
     *
     * @param welcomeBackInfoDTO welcome back info DTO
     * @param childInfoDTO       child info DTO
     * @param soundTag           sound tag for play and release
     */
    public void showWelcome(WelcomeBackInfoDTO welcomeBackInfoDTO, ChildInfoDTO childInfoDTO, String soundTag) {
        Logger.d(TAG, "showWelcome() soundTag: " + soundTag);

        // Marked shown before playing, so a failed playback does not make the popup show again.
        setShowed();

        String welcomeUrl = "";
        boolean isCustomAudio = false;

        if (welcomeBackInfoDTO != null && welcomeBackInfoDTO.welcomeBackInfo != null) {
            welcomeUrl = welcomeBackInfoDTO.welcomeBackInfo.filePath;

            if (childInfoDTO != null && childInfoDTO.childInfo != null) {
                isCustomAudio = childInfoDTO.childInfo.hasCustomUsernameAudio;
            }
        }

        // Track event: check if user audio voiceover is available
        trackEvent("@userNameAudioReady", isCustomAudio);

        // welcomeUrl can be empty when no welcome back info is available
        if (Utils.isEmpty(welcomeUrl) == false) {
            // Play voiceover
            final boolean customAudio = isCustomAudio;
            // Start versus did-not-start is decided by custom audio availability once the sound is
            // prepared, not by whether playback actually began.
            MediaController.getInstance().addSound(soundTag, welcomeUrl, ABCSoundPlayer.SoundType.ROLLOVER, new ABCSoundPlayer.OnABCPreparedListener() {
                @Override
                public void onPrepared(ABCSoundPlayer mp) {
                    if (customAudio) {
                        trackEvent("@userNameAudioStart", customAudio);
                    } else {
                        trackEvent("@userNameAudioDidNotStart", customAudio);
                    }
                }
            });
            MediaController.getInstance().resume(soundTag, welcomeUrl);
        } else {
            trackEvent("@userNameAudioDidNotStart", isCustomAudio);
        }
    }

    private void trackEvent(String action, boolean isCustomAudio) {
        Logger.d(TAG,"trackEvent() action: " + action + ", isCustomAudio: " + isCustomAudio);

        Event event = new Event(action, AnalyticsController.AnalyticsType.LEGACY, Event.EventType.STATE);
        event.addContextData("userNameAudioAvailable", String.valueOf(isCustomAudio));

        if (SessionController.getInstance().getCurrentUser() != null) {
            event.addContextData("userName", SessionController.getInstance().getCurrentUser().firstName);
        }

        AnalyticsController.trackEvent(event);
    }
}
