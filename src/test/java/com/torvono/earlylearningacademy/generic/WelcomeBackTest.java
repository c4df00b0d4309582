/*
 * Checks when WelcomeController considers a welcome back due, and what happens when the shell
 * activity comes back from the background. setBackgroundTime writes the last background time
 * straight into SharedPref, under "background_millis" followed by the user id. Each test starts
 * logged in as u100, with every sound 2 s long and loading at once.
 */
package com.torvono.earlylearningacademy.generic;

import android.app.Instrumentation;
import android.text.format.DateUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.studentHome.StudentHomeFragmentUnity;
import com.torvono.earlylearningacademy.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The welcome back: when it is due, and the greeting on coming back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WelcomeBackTest {
    private GenericShellActivity shell;

    @Before
    public void logIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shell = (GenericShellActivity) AppStart.launch();
        AppStart.logIn("mia", "sunflower");
    }

    /**
     * The key ends in u100, the user logged in by logIn(); the due checks below change with the
     * value written here.
     */
    private void setBackgroundTime(long millis) {
        new SharedPref(shell, "com.torvono.earlylearningacademy.preferences").setPref("background_millis" + "u100", millis);
    }

    @Test
    public void welcomeIsDueOnlyAfterADayAwayAndOnce() {
        WelcomeController welcome = WelcomeController.getInstance();
        // Right after login, with no time written yet, no welcome is due.
        assertFalse(welcome.isShowWelcomeWithTime());

        // Ten minutes away is less than a day, so no welcome is due yet.
        setBackgroundTime(System.currentTimeMillis() - 10 * DateUtils.MINUTE_IN_MILLIS);
        assertFalse(welcome.isShowWelcomeWithTime());

        // Two days away is more than a day, so the welcome becomes due.
        setBackgroundTime(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        assertTrue(welcome.isShowWelcomeWithTime());

        // setShowed marks the welcome as given, and after that it is not due again even though the
        // two-day-old time is still stored.
        welcome.setShowed();
        assertFalse(welcome.isShowWelcomeWithTime());
    }

    @Test
    public void comingBackNextDayOpensHomeAndPlaysTheGreeting() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and then stop, in the order the system uses, put the application into the state
        // that isBackground reports.
        instrumentation.callActivityOnPause(shell);
        instrumentation.callActivityOnStop(shell);
        assertTrue(CalleRelApplication.getInstance().isBackground());
        // Written after the stop, so this two-day-old value is the one the resume sees.
        setBackgroundTime(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);

        // Restart, start and resume follow the lifecycle order. The 300 ms settle lets the home
        // page request and the greeting get under way.
        instrumentation.callActivityOnRestart(shell);
        instrumentation.callActivityOnStart(shell);
        instrumentation.callActivityOnResume(shell);
        AppStart.settle(300);

        assertTrue(shell.getCurrentFragment() instanceof StudentHomeFragmentUnity);
        assertTrue(StubServer.log().toString().contains("POST /api/homepageUrl"));
        // The greeting is looked up in MediaController by the current fragment's tag and its full
        // URL on the app's domain.
        String greeting = "http://" + shell.getString(R.string.domain_url) + "/audio/welcome_back.wav";
        ABCSoundPlayer sound = MediaController.getInstance().getSound(shell.getCurrentFragment().getTag(), greeting);
        assertTrue(sound.isPlaying());
        // Once the greeting has played, the welcome is no longer due.
        assertFalse(WelcomeController.getInstance().isShowWelcomeWithTime());
    }
}
