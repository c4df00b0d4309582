/*
 * Each test launches the app and opens MoviePlayerFullScreenActivity by URI with a 60 s video URL
 * and a 5000 ms start position. It then calls the surface callbacks by hand and reads the static
 * mPlayer field by reflection. Controls are clicked and the main looper clock moved forward to
 * drive playback. Results come from the player's position, view visibility, and the result code
 * and intent the activity sets. The @After hook pauses the activity unless a test has already
 * destroyed it.
 */
package com.torvono.earlylearningacademy.videoPlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen movie: its controls, and what it returns on back and at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MoviePlayerTest {
    private MoviePlayerFullScreenActivity movie;
    /**
     * The activity's static player, read by reflection in setup.
     */
    private MediaPlayer player;

    @Before
    public void openAt5s() throws Exception {
        // Every video reports 60000 ms long and ready without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String url = "http://" + AppStart.launch().getString(R.string.domain_url) + "/holiday/card_1024.mp4";
        // The URL is encoded so its colon and slashes stay inside the videoUrl value; position
        // 5000 starts playback at 5 s.
        NavigationHelper.handleUri(AppStart.current, "aofl://host/videoPlayer/MoviePlayerFullScreenActivity?videoUrl="
                + Uri.encode(url) + "&position=5000");
        AppStart.settle(100);
        movie = (MoviePlayerFullScreenActivity) AppStart.current;
        createSurface();
        Field field = MoviePlayerFullScreenActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        // get(null) works because mPlayer is static; it is read after createSurface and the settle
        // that follows it.
        player = (MediaPlayer) field.get(null);
    }

    @After
    public void pause() {
        // The destroy test ends with the activity destroyed, so only an activity still alive is
        // paused.
        if (!movie.isDestroyed()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(movie);
        }
    }

    /** The device makes the surface; the player then prepares on its own thread. */
    private void createSurface() {
        SurfaceView surface = movie.findViewById(R.id.fullscreen_surfaceViewFrame);
        // Calls each registered surface callback by hand, standing in for the device making the
        // surface; the 300 ms settle lets preparation run.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppStart.settle(300);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        movie.findViewById(id).performClick();
        // Runs what the click posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlsWorkAndBackReturnsThePosition() {
        assertTrue(player.isPlaying());
        idleFor(1000);
        // 1000 ms of play from 5000 gives 6000.
        assertEquals(6000, player.getCurrentPosition());
        click(R.id.fullscreen_videoControlForward);
        // Forward adds 10 s (6000 to 16000), and back takes it off again, returning to 6000.
        assertEquals(16000, player.getCurrentPosition());
        click(R.id.fullscreen_videoControlBack);
        assertEquals(6000, player.getCurrentPosition());
        click(R.id.fullscreen_videoControlPlay);
        // While playing, the play button pauses.
        assertFalse(player.isPlaying());
        SeekBar bar = movie.findViewById(R.id.fullscreen_progressBar);
        // A D-pad right key moves the bar past 6000; the change resumes playback and seeks the
        // player to the bar's value.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertTrue(bar.getProgress() > 6000);
        assertEquals(bar.getProgress(), player.getCurrentPosition());

        View controls = movie.findViewById(R.id.fullscreen_controlsFrame);
        // With no input the controls are gone after 4100 ms; tapping the surface shows them again.
        idleFor(4100);
        assertEquals(View.GONE, controls.getVisibility());
        click(R.id.fullscreen_surfaceViewFrame);
        assertEquals(View.VISIBLE, controls.getVisibility());

        movie.onBackPressed();
        // Back returns RESULT_NON_FULLSCREEN with the current position; the -2 default makes a
        // missing extra fail.
        assertEquals(MoviePlayerFullScreenActivity.RESULT_NON_FULLSCREEN, shadowOf(movie).getResultCode());
        assertEquals(player.getCurrentPosition(), shadowOf(movie).getResultIntent().getIntExtra("position", -2));
    }

    @Test
    public void theSeekBarStopsFollowingPlaybackWhenTheMovieIsDestroyed() throws Exception {
        // The handler and the seek bar's polling runnable are read by reflection: the poll is
        // scheduled while playing and removed once pause and destroy have run.
        Field handler = MoviePlayerFullScreenActivity.class.getDeclaredField("mHandler");
        Field poll = MoviePlayerFullScreenActivity.class.getDeclaredField("mSeekBarRunnable");
        handler.setAccessible(true);
        poll.setAccessible(true);
        assertTrue(((Handler) handler.get(movie)).hasCallbacks((Runnable) poll.get(movie)));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(movie);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(movie);
        assertFalse(((Handler) handler.get(movie)).hasCallbacks((Runnable) poll.get(movie)));
    }

    @Test
    public void anErrorIsNoEndButTheEndAfterAPauseReturnsComplete() {
        // A media error does not finish the activity.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(movie.isFinishing());

        // Pause, resume and a new surface restart playback; 60000 ms covers the whole video, so
        // its end finishes the activity with RESULT_MOVIE_COMPLETE.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(movie);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(movie);
        createSurface();
        idleFor(60000);
        assertTrue(movie.isFinishing());
        assertEquals(MoviePlayerFullScreenActivity.RESULT_MOVIE_COMPLETE, shadowOf(movie).getResultCode());
    }
}
