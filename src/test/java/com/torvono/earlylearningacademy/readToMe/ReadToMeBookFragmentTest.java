/*
 * Opens the read-to-me book fragment through an app link that carries the book's URL, a path id
 * and a lesson id. It then checks the activity start and end records that StubServer keeps, the
 * video screen, and the ticket machine shown once the book ends. NATIVE graphics mode lets the
 * closing screenshot render real pixels. Each test logs in as u100 with media 100 ms long and
 * loading at once.
 */
package com.torvono.earlylearningacademy.readToMe;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.ticketMachine.TicketMachineFragment;
import com.torvono.earlylearningacademy.utils.Config;
import com.torvono.earlylearningacademy.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The read-to-me book, opened by its link, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land")
public class ReadToMeBookFragmentTest {
    private GenericShellActivity shell;

    @Before
    public void logIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shell = (GenericShellActivity) AppStart.launch();
        AppStart.logIn("mia", "sunflower");
    }

    private void open(String cid) {
        // constructUrl makes the full API address; Uri.encode escapes it so that its own ? and =
        // stay inside the url parameter of the app link.
        String url = Config.getInstance().constructUrl("/api/readToMeBook?cid=" + cid);
        NavigationHelper.handleUri(shell, "aofl://host/readToMe/ReadToMeBookFragment?url=" + Uri.encode(url) + "&pathId=p1&lessonId=l1");
        // The 800 ms settle gives the book request and the activity start time to reach the
        // server.
        AppStart.settle(800);
    }

    private static String lastActivity() {
        // The server keeps its activity records in order, so the last entry is the newest.
        List<String> activities = StubServer.stored("activities");
        return activities.get(activities.size() - 1);
    }

    @Test
    public void cidStartsTheActivityWithItsGroupOrGroupZero() {
        // In the cid, the part after the comma is the group; a cid with no comma starts the
        // activity with group 0.
        open("1001,7");
        assertEquals("start u100 1001 group 7", lastActivity());
        open("1001");
        assertEquals("start u100 1001 group 0", lastActivity());
    }

    @Test
    public void bookPlayedToItsEndShowsTheServersTicketsInTheMachine() throws Exception {
        open("1001,1");
        // The video path ends in the book id 1001.
        ShadowVideoView video = shadowOf((VideoView) shell.findViewById(R.id.videoView));
        assertTrue(video.getVideoPath().endsWith("/video/readToMe/1001.mp4"));
        assertEquals(View.VISIBLE, shell.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.VISIBLE, shell.findViewById(R.id.seekBar).getVisibility());
        // The prepared listener is handed a new MediaPlayer, while the completion listener is
        // called with null.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());

        video.getOnCompletionListener().onCompletion(null);
        AppStart.settle(500);
        // Completion sends the end record for the book to the server.
        assertEquals("end u100 1001", lastActivity());
        TicketMachineFragment machine = (TicketMachineFragment) shell.getSupportFragmentManager().findFragmentById(R.id.ticketMachinePanel);
        assertTrue(machine.isVisible());

        // After a 3 s wait the counter reads 3, and the total reads 40 plus the server's earned
        // count for u100, formatted with Utils.format.
        AppStart.step("wait 3000");
        int total = 40 + StubServer.<Map<String, Integer>>stored("earned").get("u100");
        assertEquals("3", ((TextView) AppStart.find("ticketCounterText")).getText().toString());
        assertEquals(Utils.format(total), ((TextView) AppStart.find("totalTicketsText")).getText().toString());
        assertEquals(View.VISIBLE, AppStart.find("continueBtn").getVisibility());
        // The screenshot goes to the directory two levels above the robolectric.properties found
        // on the classpath.
        File target = new File(AppStart.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
        AppStart.screenshot(new File(target, "ticket_machine.png"));
    }
}
