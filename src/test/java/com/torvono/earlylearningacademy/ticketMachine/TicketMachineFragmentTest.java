/*
 * Tests log in as a given account, start and end an activity through ABCActivityController, and
 * take the TicketMachineFragment that the reply puts in the ticketMachinePanel. jumpToEnd is
 * called on the machine before its end buttons are clicked by view name with AppStart.step.
 * Results are read from the shell's current fragment, the sounds playing, the on-screen texts and
 * the StubServer "favorites" store. Member, library and demo accounts get different results from
 * the same buttons.
 */
package com.torvono.earlylearningacademy.ticketMachine;

import android.view.View;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.basics.BasicsAlphabetFragment;
import com.torvono.earlylearningacademy.basics.BasicsLandingFragment;
import com.torvono.earlylearningacademy.controller.ABCActivityController;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.parentHome.LimitedParentFragment;
import com.torvono.earlylearningacademy.web.WebClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ticket machine that an activity's end opens, with the server replacement's counts. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class TicketMachineFragmentTest {
    /**
     * Set by each logIn; endActivity looks the machine up in its fragment manager.
     */
    private GenericShellActivity shell;

    private void logIn(String user, String password) {
        // Every sound reports 100 ms long and ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shell = (GenericShellActivity) AppStart.launch();
        AppStart.logIn(user, password);
    }

    /** Starts and ends an activity; the server's reply opens the machine. */
    private TicketMachineFragment endActivity(String cid, String groupId) {
        ABCActivityController.Params params = new ABCActivityController.Params();
        params.cId = cid;
        params.groupId = groupId;
        ABCActivityController activity = new ABCActivityController();
        // The two settle calls give the start 200 ms and the end 300 ms to run before the panel is
        // read.
        activity.startABCActivity(params);
        AppStart.settle(200);
        activity.endABCActivity("");
        AppStart.settle(300);
        // The cast lets null through, so a reply that opens no machine gives null here.
        return (TicketMachineFragment) shell.getSupportFragmentManager().findFragmentById(R.id.ticketMachinePanel);
    }

    @Test
    public void noRewardShowsTheEndAndPlaysTheFiveTimesTodayAudio() {
        logIn("leo", "rocket");
        TicketMachineFragment machine = null;
        // The same activity is ended six times and only the sixth machine is kept, which shows the
        // play-again button and plays the five-times-today audio.
        for (int i = 0; i < 6; i++) {
            machine = endActivity("2001", "3");
        }
        assertEquals(View.VISIBLE, AppStart.find("playAgainBtn").getVisibility());
        // The audio is looked up under the machine's fragment tag and the audio URL string.
        assertTrue(MediaController.getInstance().getSound(machine.getTag(), shell.getString(R.string.fiveTimesTodayAudioURL)).isPlaying());
    }

    @Test
    public void favoriteIsSentForAMember() {
        logIn("mia", "sunflower");
        endActivity("2002", "2").jumpToEnd();
        AppStart.step("click favoriteBtnClickArea");
        List<String> favorites = StubServer.stored("favorites");
        // Each favorite is stored as user id, content id and WebClient.currentUrl, and the newest
        // one is last.
        assertEquals("u100 2002 " + WebClient.currentUrl, favorites.get(favorites.size() - 1));
        assertTrue(AppStart.texts().contains(shell.getString(R.string.popup_added_to_favorites)));
    }

    @Test
    public void favoriteIsNotAvailableForALibraryAccount() {
        logIn("library", "books");
        endActivity("2003", "2").jumpToEnd();
        AppStart.step("click favoriteBtnClickArea");
        List<String> favorites = StubServer.stored("favorites");
        // The list may be null when nothing was stored; no entry for the library account u300 may
        // be in it, and a not-available popup shows instead.
        assertFalse(favorites != null && favorites.toString().contains("u300 "));
        assertTrue(AppStart.texts().toString().contains(shell.getString(R.string.library_action_not_available_title)));
    }

    @Test
    public void moreLeadsADemoAccountToTheLimitedParentScreen() {
        logIn("demo", "demo");
        endActivity("2004", "1").jumpToEnd();
        AppStart.step("click moreBtnClickArea");
        assertTrue(shell.getCurrentFragment() instanceof LimitedParentFragment);
        // The demo account's More opens LimitedParentFragment and hides the ticket machine panel.
        assertEquals(View.GONE, shell.findViewById(R.id.ticketMachinePanel).getVisibility());
    }

    @Test
    public void moreWithAnAppLinkOpensItsScreenInTheShell() {
        logIn("mia", "sunflower");
        endActivity("2005", "6").jumpToEnd();
        AppStart.step("click moreBtnClickArea");
        // For this activity More opens BasicsAlphabetFragment inside the same shell, not in a new
        // activity.
        assertTrue(AppStart.current == shell && shell.getCurrentFragment() instanceof BasicsAlphabetFragment);
    }

    @Test
    public void shortMachineGoesToTheAreaTheActivityStartedIn() {
        logIn("leo", "rocket");
        // The page area is set to basics before the activity starts, and the short machine's
        // continue button then goes to the basics landing screen.
        AppStart.step("unity setPageArea basics");
        endActivity("1001", "2");
        // The short machine is opened by URI after the activity has ended.
        NavigationHelper.handleUri(shell, "aofl://host/ticketMachine/ShortTicketMachine");
        AppStart.settle(100);
        AppStart.step("click short_continueToButton");
        assertTrue(AppStart.current == shell && shell.getCurrentFragment() instanceof BasicsLandingFragment);
    }
}
