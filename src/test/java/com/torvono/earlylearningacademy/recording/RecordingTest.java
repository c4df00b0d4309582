/*
 * Tests open the recording screen by URI in a shell logged in as mia, click its views, and move
 * the main looper's clock forward to reach its timed steps. The media info provider set up before
 * each test adds every data source a player opens to `played`, so checking the last entry shows
 * what playback was pointed at. Takes come from MicrophoneStandIn, which writes its silent file
 * when recording stops. Saved takes are read back from the StubServer "uploads" store by path.
 */
package com.torvono.earlylearningacademy.recording;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder: record, play back, save to the server, and the silent microphone's failure. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RecordingTest {
    /**
     * Filled in the order players open their sources, so the last element is the most recent one;
     * JUnit makes a new test instance for each test, so it starts empty each time.
     */
    private final List<DataSource> played = new ArrayList<>();
    private GenericShellActivity shell;

    @Before
    public void logIn() {
        // Set before the app launches so that every player made later reports through it; each
        // source gets a 1000 ms duration and a 300 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 300);
        });
        shell = (GenericShellActivity) AppStart.launch();
        AppStart.logIn("mia", "sunflower");
    }

    private void open(String query) {
        // The query carries the id, type, stored take path and page section the screen reads;
        // AppStart.settle(100) then lets the navigation run before views are looked up.
        NavigationHelper.handleUri(shell, "aofl://host/recording/RecordingFragment?" + query);
        AppStart.settle(100);
    }

    /**
     * Moves the main looper clock by ms and runs everything due by then, so timed recording and
     * playback steps happen without real waiting.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Records a short take, which the microphone stand-in leaves in the record file. */
    private byte[] recordTake() throws Exception {
        AppStart.find("recordView").performClick();
        idleFor(500);
        AppStart.find("recordView").performClick();
        idleFor(400);
        return Files.readAllBytes(new File(RecordingController.getInstance().getRecordPath()).toPath());
    }

    /**
     * Null when nothing was stored under that path.
     */
    private static byte[] upload(String path) {
        Map<String, byte[]> uploads = StubServer.stored("uploads");
        return uploads.get(path);
    }

    @Test
    public void recordsPlaysAndSavesTheTakeToTheCard() throws Exception {
        open("cid=5001&type=card&storedRecordUri=audio/welcome_back.wav&pageSection=card");
        // No take exists yet, so saving is hidden; a recorded take makes it visible.
        assertEquals(View.INVISIBLE, AppStart.find("saveView").getVisibility());
        // the stored take downloads without holding the main thread
        long clicked = SystemClock.uptimeMillis();
        AppStart.find("playView").performClick();
        // The clock is unchanged across the click, so the download of the stored take did not
        // block the main thread; the source played is the stored path joined to the domain_url
        // string.
        assertEquals(clicked, SystemClock.uptimeMillis());
        assertEquals(DataSource.toDataSource("http://" + shell.getString(R.string.domain_url) + "/audio/welcome_back.wav"), played.get(played.size() - 1));
        AppStart.step("click playView");

        byte[] take = recordTake();
        assertEquals(View.VISIBLE, AppStart.find("saveView").getVisibility());
        assertTrue(RecordingController.getInstance().getRecordPath().endsWith("/_record.m4a"));
        AppStart.step("click playView");
        assertEquals(DataSource.toDataSource(RecordingController.getInstance().getRecordPath()), played.get(played.size() - 1));

        AppStart.step("click saveView");
        // A card take is stored under /uploads/card/, then mia's id u100 and the card id with
        // .3gp, though the record file ends in .m4a; the bytes must match the take exactly.
        assertArrayEquals(take, upload("/uploads/card/u100/5001.3gp"));
        assertFalse(shell.getCurrentFragment() instanceof RecordingFragment);
        // Saving closes the recorder and tells Unity the card id, type and saved true.
        assertTrue(UnityPlayer.MESSAGES.contains("Updater.NotifyRecorderClosed({\"cid\":\"5001\",\"type\":\"card\",\"saved\":true})"));
    }

    @Test
    public void aTakeWithoutTypeGoesToTheActivityUpload() throws Exception {
        // Only cid is given, and the take still lands under /uploads/activity/.
        open("cid=5002");
        byte[] take = recordTake();
        AppStart.step("click saveView");
        assertArrayEquals(take, upload("/uploads/activity/u100/5002.3gp"));
    }

    @Test
    public void aSilentMicrophoneFailsAfter25Readings() {
        MicrophoneStandIn.level = 0;
        open("cid=5003&type=activity&storedRecordUri=&pageSection=page");
        AppStart.find("recordView").performClick();
        // 25 readings 60 ms apart: at 1440 ms the failure popup is not up yet, and 60 ms later, at
        // 1500 ms, it is.
        idleFor(25 * 60 - 60);
        assertFalse(AppStart.texts().toString().contains(shell.getString(R.string.popup_rec_failed_title)));
        idleFor(60);
        assertTrue(AppStart.texts().toString().contains(shell.getString(R.string.popup_rec_failed_title)));
        // A failed recording leaves nothing to save.
        assertEquals(View.INVISIBLE, AppStart.find("saveView").getVisibility());
    }
}
