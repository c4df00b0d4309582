/*
 * Tests call UnityInterface methods the way the Unity player calls them, on an app launched and
 * logged in as mia. Results are read from UnityPlayer.MESSAGES, which holds the messages sent back
 * to Unity, from the current fragment and on-screen texts, and from the StubServer stores. Timed
 * sound steps run by moving the main looper clock, and navigation by AppStart.settle. MESSAGES is
 * cleared before each launch, so each test sees only its own messages.
 */
package com.torvono.earlylearningacademy.unity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.basics.BasicsLandingFragment;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.web.WebFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the bridge, called as the Unity player calls it, on the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class UnityInterfaceTest {
    /**
     * Made after login, so it works on mia's session.
     */
    private UnityInterface unity;

    @Before
    public void startAndLogIn() {
        // MESSAGES is static and outlives each test, so it is cleared before the app starts
        // sending.
        UnityPlayer.MESSAGES.clear();
        AppStart.launch();
        AppStart.logIn("mia", "sunflower");
        unity = new UnityInterface("test");
    }

    /**
     * Each navigation target checked here opens inside a GenericActivity, so the cast holds.
     */
    private static Fragment content() {
        return ((GenericActivity) AppStart.current).getCurrentFragment();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void soundsPlayUnderTheResumedTagAndReportToUnity() {
        // every sound lasts 2 s and takes 100 ms to load
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        // Sounds added after this resume are kept under the tag "zoo", which the MediaController
        // lookups below use.
        unity.resume("tag=zoo");
        unity.addSound("s1", "http://127.0.0.1:8765/audio/ding.wav", "effect", false, false);
        // 150 ms covers the 100 ms load; Unity is then told s1 is ready, and its duration reads
        // 2.0 s from the 2000 ms info.
        idle(150);
        assertTrue(UnityPlayer.MESSAGES.contains("Updater.NotifySoundReady(s1)"));
        assertTrue(MediaController.getInstance().getSound("zoo", "s1") != null);
        assertEquals(2.0f, unity.getDuration("s1"), 0.01f);

        unity.playSound("s1");
        // Positions are in seconds: 1.5 is 1500 ms, and 10 ms of playing stays within the 0.05
        // tolerance.
        unity.setPosition("s1", 1.5f);
        idle(10);
        assertEquals(1.5f, unity.getPosition("s1"), 0.05f);
        unity.pauseSound("s1");
        assertFalse(MediaController.getInstance().getSound("zoo", "s1").isPlaying());
        unity.playSound("s1");
        // About 500 ms of the 2 s sound are left after 1.5 s, so 600 ms reaches its end and Unity
        // gets NotifySoundComplete.
        idle(600);
        assertTrue(UnityPlayer.MESSAGES.contains("Updater.NotifySoundComplete(s1)"));

        unity.stopSound("s1");
        // Stopping removes the sound from its tag, and the duration of a sound that is gone reads
        // 0.
        assertNull(MediaController.getInstance().getSound("zoo", "s1"));
        assertEquals(0f, unity.getDuration("s1"), 0f);
    }

    @Test
    public void navigationOpensGoTosAppLinksPagesAndScenes() {
        // A scene name opens UnityFragment on that scene.
        unity.navigate("ZOO_SCENE");
        AppStart.settle(100);
        assertEquals(UnityFragment.ZOO_SCENE, ((UnityFragment) content()).getUnityScene());

        // An aofl link opens its fragment, shows a popup with that body, and sends Unity the scene
        // with parameters holding market google and the link's query.
        unity.navigate("aofl://127.0.0.1:8765/basics/BasicsLandingFragment?subpage=letters");
        AppStart.settle(100);
        assertTrue(content() instanceof BasicsLandingFragment);
        assertTrue(AppStart.texts().contains("popupBody: Use urls for navigation"));
        assertTrue(UnityPlayer.MESSAGES.toString().contains("\"scene\":\"BasicsLandingMain\",\"parameters\":{\"market\":\"google\",\"subpage\":\"letters\""));

        // A plain path opens WebFragment on the server's base URL joined to the path.
        unity.navigate("/html/basics.html");
        AppStart.settle(100);
        assertTrue(content() instanceof WebFragment);
        assertTrue(AppStart.texts().contains("web page http://127.0.0.1:8765/html/basics.html"));

        unity.navigateScene("FarmIntro");
        AppStart.settle(100);
        assertEquals("FarmIntro", ((UnityFragment) content()).getUnityScene());
        // Back from the scene returns to the web page opened before it.
        unity.navigateBack();
        AppStart.settle(100);
        assertTrue(content() instanceof WebFragment);

        // A popup path opens as a web page on the server's base URL.
        unity.showPopup("/html/aboutme.html");
        AppStart.settle(100);
        assertTrue(AppStart.texts().contains("web page http://127.0.0.1:8765/html/aboutme.html"));
    }

    @Test
    public void apiPayloadCarriesTheServersReply() {
        // The reply carries the request id and the server's JSON under message; mia's usage
        // statistics include 40 tickets.
        unity.requestApiPayload("r1", "userGetUsageStatistics", "u100");
        AppStart.settle(100);
        String reply = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertTrue(reply, reply.startsWith("Updater.ReceiveApiPayload({\"requestId\":\"r1\",\"message\":{"));
        assertTrue(reply, reply.contains("\"tickets\":40"));

        // An unknown endpoint gets an empty message at once, with no settle.
        unity.requestApiPayload("r2", "noSuchEndpoint", "u100");
        assertEquals("Updater.ReceiveApiPayload({\"requestId\":\"r2\",\"message\":\"\"})", UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1));
    }

    @Test
    public void analyticsTracksPageViewsOnlyWithDetailAndActionsAlways() {
        // setPageArea sets the area directly.
        unity.setPageArea("zoo area");
        assertEquals("zoo area", AnalyticsController.getPageArea());
        // Without pageDetail the page view leaves the area unchanged; with pageDetail it takes the
        // new pageArea.
        unity.trackPageView("{\"pageArea\":\"farm area\",\"animal\":\"cow\"}");
        assertEquals("zoo area", AnalyticsController.getPageArea());
        unity.trackPageView("{\"pageDetail\":\"farm view\",\"pageArea\":\"farm area\",\"animal\":\"cow\"}");
        assertEquals("farm area", AnalyticsController.getPageArea());
        unity.trackPageAction("tap action", "animal", "pig");
        unity.trackEvent("{\"actionName\":\"drag action\",\"animal\":\"hen\"}");

        // Stored events reach the server only when sent; the settle lets the request complete.
        AnalyticsController.sendStoredEvents();
        AppStart.settle(100);
        String events = StubServer.<List<String>>stored("events").toString();
        assertTrue(events, events.contains("\"name\":\"farm view\",\"analyticsType\":\"LEGACY\",\"eventType\":\"STATE\""));
        assertTrue(events, events.contains("\"contextData\":{\"animal\":\"cow\"}"));
        assertTrue(events, events.contains("\"name\":\"tap action\"") && events.contains("{\"animal\":\"pig\"}"));
        assertTrue(events, events.contains("\"name\":\"drag action\"") && events.contains("{\"animal\":\"hen\"}"));
        assertFalse(events, events.contains("\"pageDetail\""));
    }

    @Test
    public void cookiesAndPreferencesReadBackSessionFirst() {
        unity.setCookie("pathid", "12");
        assertEquals("12", unity.getCookie("pathid"));

        // A session value shadows the regular one, setting the session value to "" falls back to
        // the regular one, and an unknown key gives "".
        unity.setPreference("level", "regular", false);
        assertEquals("regular", unity.getPreference("level"));
        unity.setPreference("level", "session", true);
        assertEquals("session", unity.getPreference("level"));
        unity.setPreference("level", "", true);
        assertEquals("regular", unity.getPreference("level"));
        assertEquals("", unity.getPreference("unknown"));
    }

    @Test
    public void sessionResourcesProgressAndPrint() {
        // u100 is mia's id; the first argument "any" still yields the server's base URL for "web".
        assertEquals("u100", unity.getActiveUserId());
        assertEquals("http://127.0.0.1:8765/", unity.getResource("any", "web"));

        // The server's change shows only after a relogin, and setting it back afterwards leaves
        // the answer true until the next relogin.
        assertFalse(unity.isSubscribed());
        StubServer.setSubscribed("u100", true);
        SessionController.getInstance().relogin(new SessionController.Listener());
        AppStart.settle(100);
        StubServer.setSubscribed("u100", false);
        assertTrue(unity.isSubscribed());

        unity.toggleProgressIndicator(true);
        assertTrue(progressShown());
        unity.toggleProgressIndicator(false);
        assertFalse(progressShown());

        // a 1x1 picture; the print service itself is not there under Robolectric
        unity.print("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", true);
    }

    /**
     * Walks down from the content view, taking the last child each time, until it reaches a
     * ProgressBar or a view that is not a group, so it finds the indicator only if it was added
     * last at each level; an empty group gives null.
     */
    private static boolean progressShown() {
        View loading = AppStart.current.findViewById(android.R.id.content);
        while (!(loading instanceof ProgressBar) && loading instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) loading;
            loading = group.getChildAt(group.getChildCount() - 1);
        }
        return loading != null && loading.isShown();
    }
}
