/*
 * Exercises NavigationHelper.handleUri on each kind of URI it is given. It also checks the quest
 * page shown after login, that no quest check is made for one account, and how
 * UnityActivityFragment.getCookieFields turns cookies into fields. open() returns the fragment on
 * screen after a 100 ms settle, and started() returns the next activity intent that Robolectric
 * recorded. Each assertion therefore reads the effect of a single URI.
 */
package com.torvono.earlylearningacademy.navigation;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.generic.QuestManager;
import com.torvono.earlylearningacademy.unity.UnityActivityFragment;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NavigationHelperTest {

    /**
     * Uses AppStart.current, the activity in front, and casts it to GenericActivity to read its
     * current fragment; the settle lets the fragment change take place first.
     */
    private static Fragment open(String uri) {
        NavigationHelper.handleUri(AppStart.current, uri);
        AppStart.settle(100);
        return ((GenericActivity) AppStart.current).getCurrentFragment();
    }

    /**
     * No settle is needed here; getNextStartedActivity removes the intent from Robolectric's
     * record, so each intent is read once.
     */
    private static Intent started(String uri) {
        NavigationHelper.handleUri(AppStart.current, uri);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void handleUriOpensEachKindOfUri() {
        AppStart.launch();
        // an app link to a fragment with its own newInstance(String)
        Fragment f = open("aofl://127.0.0.1:8765/unity/UnityFragment?scene=ZooIntro");
        // The scene query parameter is passed to the fragment's newInstance(String).
        assertEquals(UnityFragment.class, f.getClass());
        assertEquals("ZooIntro", ((UnityFragment) f).getUnityScene());

        // an app link to an activity: whole numbers go in as int extras
        Intent intent = started("aofl://127.0.0.1:8765/generic/GenericShellActivity?position=5&name=x");
        // The path names the target class; position=5 is a whole number and becomes an int extra,
        // while name=x stays a String extra.
        assertEquals(GenericShellActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("position", -1));
        assertEquals("x", intent.getStringExtra("name"));

        // pages on the app's domain: puzzles in the Unity player, others in a web screen
        f = open("http://127.0.0.1:8765/puzzles/jigsaw?id=3");
        // A puzzles/jigsaw page on the app's domain opens UnityActivityFragment with the jigsaw
        // puzzle scene.
        assertEquals(UnityActivityFragment.class, f.getClass());
        assertEquals(UnityFragment.JIGSAW_PUZZLE_SCENE, ((UnityFragment) f).getUnityScene());
        assertTrue(open("http://127.0.0.1:8765/html/basics.html") instanceof WebFragment);

        // an unknown app screen changes nothing
        assertTrue(open("aofl://127.0.0.1:8765/nothing/There") instanceof WebFragment);

        // any other URI goes to the system
        intent = started("https://example.com/help");
        // An address off the app's domain becomes an ACTION_VIEW intent with the URI as its data.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/help"), intent.getData());
    }

    @Test
    public void shellShowsTheQuestPageAfterLogin() {
        AppStart.launch();
        AppStart.logIn("mia", "sunflower");

        // A quest path passed to the observers opens as a web page at that path on the app's
        // domain.
        QuestManager.getInstance().triggerObservers("/html/quest_reward.html");
        AppStart.settle(100);
        assertTrue(AppStart.texts().contains("web page http://127.0.0.1:8765/html/quest_reward.html"));
    }

    @Test
    public void questIsNotCheckedForAnExpiredTrial() {
        AppStart.launch();
        AppStart.logIn("olga", "winter");
        // The login is logged with the password masked as ***, and for this account no
        // userGetQuestInfo request follows.
        assertTrue(StubServer.log().contains("POST /api/login params=[olga, ***]"));
        assertFalse(StubServer.log().toString().contains("userGetQuestInfo"));
    }

    /**
     * Removes all cookies first, so each call sees only the cookies given, then sets each one on
     * Utils.getCookieUrl() and reads the fields back.
     */
    private static Map<String, String> fields(String... cookies) {
        CookieManager.getInstance().removeAllCookies(null);
        for (String cookie : cookies) {
            CookieManager.getInstance().setCookie(Utils.getCookieUrl(), cookie);
        }
        return UnityActivityFragment.getCookieFields();
    }

    @Test
    public void cookieFieldsFollowTheLastActivityArea() {
        // For the path area, pathid is taken as it is and lessonid is the text between the two ABC
        // markers of learningActivities: xABC42ABCy gives 42.
        Map<String, String> path = fields("lastactivityarea=path", "pathid=7", "learningActivities=xABC42ABCy");
        assertEquals("path", path.get("lastactivityarea"));
        assertEquals("7", path.get("pathid"));
        assertEquals("42", path.get("lessonid"));

        // For petpark, with no pathid cookie and a learningActivities value with only one ABC
        // marker, both fields come out as "0".
        Map<String, String> shortPath = fields("lastactivityarea=petpark", "learningActivities=xABC42");
        assertEquals("0", shortPath.get("pathid"));
        assertEquals("0", shortPath.get("lessonid"));

        // For mylessons, pathid is "0" even though the cookie says 7, and lessonid comes from
        // teachers_lessons_id.
        Map<String, String> lessons = fields("lastactivityarea=mylessons", "pathid=7", "teachers_lessons_id=9");
        assertEquals("0", lessons.get("pathid"));
        assertEquals("9", lessons.get("lessonid"));

        // For any other area, here zoo, both fields are "0" whatever cookies are set.
        Map<String, String> other = fields("lastactivityarea=zoo", "pathid=7", "teachers_lessons_id=9");
        assertEquals("0", other.get("pathid"));
        assertEquals("0", other.get("lessonid"));
    }
}
