/*
 * Drives login through the app's popup after AppStart.launch() and checks what SessionController,
 * APIController and the Unity message list hold afterwards, with StubServer answering every
 * request. A correct login leaves a valid session with user u100 and sends Unity the AppInit
 * message for the student home. A wrong password leaves no session and a refusal text in the
 * popup. Relogin refreshes the stored session, which a newly built controller can read back.
 * Requests built from a String array reach their endpoint and answer each listener.
 */
package com.torvono.earlylearningacademy.controller;

import android.widget.TextView;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login popup, the session and API requests, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SessionLoginTest {

    @Before
    public void startApp() {
        // Cleared before launch, so the message checks below see only what was sent during this
        // test.
        UnityPlayer.MESSAGES.clear();
        AppStart.launch();
    }

    @Test
    public void loginThroughPopupHandsUnityTheGoTo() {
        assertFalse(SessionController.isSessionValid());
        AppStart.logIn("mia", "sunflower");

        assertTrue(SessionController.isSessionValid());
        // A successful popup login makes the server's user the master account.
        assertEquals("u100", SessionController.getInstance().getMasterAccountUser().userId);
        assertTrue(UnityPlayer.MESSAGES.contains("Updater.AppInit(STUDENT_HOME)"));
    }

    @Test
    public void wrongPasswordShowsRefusalAndKeepsPopup() {
        AppStart.logIn("mia", "tulip");

        assertFalse(SessionController.isSessionValid());
        assertEquals("That user name and password don't match. Please try again.",
                ((TextView) AppStart.find("loginMessage")).getText().toString());
        // Checking only the prefix rules out an AppInit message with any argument.
        assertFalse(UnityPlayer.MESSAGES.toString().contains("Updater.AppInit("));
    }

    @Test
    public void reloginRefreshesSessionAndStoredSessionSurvivesRestart() {
        AppStart.logIn("leo", "rocket");
        // Before the change on the server, the session's subscription info says not subscribed.
        assertFalse(SessionController.getInstance().getSubscriptionInfoDTO().isSubscribed);

        // The server reports subscribed only while relogin runs. Setting it back right after the
        // settle shows that the next check reads what relogin stored, not a new answer.
        StubServer.setSubscribed("u101", true);
        SessionController.getInstance().relogin(new SessionController.Listener());
        AppStart.settle(100);
        StubServer.setSubscribed("u101", false);

        assertTrue(SessionController.getInstance().getSubscriptionInfoDTO().isSubscribed);
        // A controller built fresh, with no login, still finds the session that relogin stored,
        // including user u101 and the language "es".
        SessionController restarted = new SessionController();
        assertTrue(restarted.hasSession());
        assertEquals("u101", restarted.getCurrentUser().userId);
        assertEquals("es", restarted.getCurrentUserLanguage());
    }

    @Test
    public void requestWithStringArrayReachesItsEndpoint() {
        AppStart.logIn("mia", "sunflower");
        final List<String> replies = new ArrayList<>();
        APIController.Listener listener = new APIController.Listener() {
            @Override
            public void onSuccess(String response) {
                replies.add(response);
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                replies.add(failure.code);
            }
        };
        APIController api = APIController.getInstance();
        // The String array becomes the request's params; the log line shows it as params=[u101],
        // together with the logged-in user u100.
        api.makeRequest(new APIRequest(api.getEndpoints().userGetUsageStatistics, new String[]{"u101"}, listener));
        api.makeRequest(new APIRequest(api.getEndpoints().userGetUsageStatistics, new String[]{"nobody"}, listener));
        AppStart.settle(100);
        assertTrue(StubServer.log().contains("POST /api/userGetUsageStatistics params=[u101] user=u100"));
        // Both requests get an answer: the unknown user fails with code NO_USER, and the other
        // succeeds with a JSON body holding "tickets":8.
        assertEquals(2, replies.size());
        assertTrue(replies.contains("NO_USER"));
        assertTrue(replies.toString().contains("\"tickets\":8"));
    }
}
