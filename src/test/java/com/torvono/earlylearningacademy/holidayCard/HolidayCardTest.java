/*
 * Opens the holiday card through NavigationHelper.handleUri and follows its whole course. That
 * course runs from the request for a card sized to the content, through the video path and the
 * views that replace the video when it completes, to the popup leading to the card's web page and
 * the back steps out. A second test points the card request at a port where nothing listens and
 * checks that the loading overlay is hidden afterwards.
 */
package com.torvono.earlylearningacademy.holidayCard;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The holiday card: fetched for the content size, played once, then its popup leads to its activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HolidayCardTest {

    @Test
    public void cardPlaysOnceThenLeadsToItsActivityAndBackLeaves() {
        // Media is 100 ms long and loads at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        GenericShellActivity shell = (GenericShellActivity) AppStart.launch();
        AppStart.logIn("mia", "sunflower");
        // Kept so the screen after the final back can be compared with it.
        Fragment before = shell.getCurrentFragment();
        String domain = "http://" + shell.getString(R.string.domain_url);

        NavigationHelper.handleUri(shell, "aofl://host/holidayCard/HolidayCardFragment");
        AppStart.settle(300);
        // The size 800x480 comes from the w800dp-h480dp-land configuration, and the request
        // carries the logged-in user u100.
        assertTrue(StubServer.log().contains("POST /api/holidayCardURL params=[800x480] user=u100"));
        VideoView video = (VideoView) AppStart.find("videoPlayer");
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(domain + "/holiday/card_1024.mp4", shadowVideo.getVideoPath());
        // The reply button stays hidden until the card has played.
        assertEquals(View.INVISIBLE, AppStart.find("replyButton").getVisibility());

        // ShadowVideoView does not play anything, so the test calls the prepared and completion
        // listeners itself, in playback order.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        shadowVideo.getOnCompletionListener().onCompletion(null);
        AppStart.settle(300);
        // After completion the video is GONE, and the last frame, message banner and reply button
        // show in its place.
        assertEquals(View.GONE, video.getVisibility());
        for (String id : new String[]{"lastFrame", "messageBanner", "replyButton"}) {
            assertEquals(id, View.VISIBLE, AppStart.find(id).getVisibility());
        }

        // Tapping the popup opens the card's activity page on the app's domain as a web page.
        AppStart.step("click popupBackground");
        assertTrue(AppStart.texts().toString().contains("web page " + domain + "/html/holiday_activity.html"));

        // Back from the web page returns to the card; the card's own back button then returns to
        // the screen shown before it.
        AppStart.step("back");
        assertTrue(shell.getCurrentFragment() instanceof HolidayCardFragment);
        AppStart.step("click backButton");
        assertEquals(before.getClass(), shell.getCurrentFragment().getClass());
    }

    @Test
    public void aCardThatCannotBeFetchedLeavesNoLoadingScreen() {
        GenericShellActivity shell = (GenericShellActivity) AppStart.launch();
        AppStart.logIn("mia", "sunflower");
        // nothing answers on this port: as with no network
        APIController.getInstance().getEndpoints().holidayCardURL = "http://127.0.0.1:1/api/holidayCardURL";

        // The endpoint field was changed just above, so this request goes to the address with no
        // listener.
        NavigationHelper.handleUri(shell, "aofl://host/holidayCard/HolidayCardFragment");
        AppStart.settle(500);
        ViewGroup content = shell.findViewById(android.R.id.content);
        // The loading overlay is taken as the last child of the content view, recognised by a
        // ProgressBar as its first child; after the failed request it must not be shown.
        View loading = content.getChildAt(content.getChildCount() - 1);
        assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);
        assertFalse(loading.isShown());
    }
}
