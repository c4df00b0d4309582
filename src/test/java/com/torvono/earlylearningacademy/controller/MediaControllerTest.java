/*
 * Checks MediaController in two ways: how a whole number is split into the spoken parts of its
 * sound array, and how a sound moves through its states on Robolectric's main looper. media()
 * gives every sound a fixed length and load delay before each test. Because of that, the looper
 * can be idled by set amounts and the state reached after each idle is known in advance.
 */
package com.torvono.earlylearningacademy.controller;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerTest {

    @Before
    public void media() {
        // every sound lasts 1 s and takes 100 ms to load
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
    }

    /**
     * Lets generateNumberSoundArray fill a list of sound URLs for number, then cuts each URL down
     * to the digits of its .wav file name, so a URL ending in /40.wav becomes "40"; a URL that
     * does not match the pattern is kept as it is.
     */
    private static List<String> numbers(int number) {
        ArrayList<String> out = new ArrayList<>();
        MediaController.generateNumberSoundArray(RuntimeEnvironment.getApplication(), number, out);
        List<String> said = new ArrayList<>();
        for (String url : out) {
            said.add(url.replaceAll(".*/(\\d+)\\.wav", "$1"));
        }
        return said;
    }

    @Test
    public void numberSoundArraySaysEachPart() {
        assertEquals(Arrays.asList("15"), numbers(15));
        assertEquals(Arrays.asList("40", "2"), numbers(42));
        // For 305 the hundreds come out as the digit followed by "100", and the zero tens add no
        // part, so 5 follows directly.
        assertEquals(Arrays.asList("3", "100", "5"), numbers(305));
        // For 1234 each place is spoken in turn: 1 and 1000, 2 and 100, then 30 and 4, which is
        // six parts in all.
        assertEquals(Arrays.asList("1", "1000", "2", "100", "30", "4"), numbers(1234));
        // For 2000 the zero hundreds, tens and units add nothing after "2", "1000".
        assertEquals(Arrays.asList("2", "1000"), numbers(2000));
    }

    @Test
    public void soundIsPreparedThenCompletes() {
        final List<String> events = new ArrayList<>();
        MediaController mc = MediaController.getInstance();
        ABCSoundPlayer sound = mc.addSound("tag", "/audio/ding.wav", ABCSoundPlayer.SoundType.EFFECT,
                mp -> events.add("prepared " + mp.getDurationInSec()));
        // addSound returns while the sound is still preparing, because preparing ends only when
        // the looper runs past the 100 ms load time.
        assertEquals(ABCSoundPlayer.STATE_PREPARING, sound.getState());

        // 150 ms is past the 100 ms load, so the prepared callback runs; the 1000 ms duration is
        // reported as 1.0 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(ABCSoundPlayer.STATE_PREPARED, sound.getState());
        assertEquals(Arrays.asList("prepared 1.0"), events);

        mc.resume("tag", "/audio/ding.wav", mp -> events.add("complete"));
        assertTrue(sound.isPlaying());
        // 1100 ms is past the 1 s length, so playback reaches its end, the completion callback is
        // added after "prepared", and the sound reports the completed state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("prepared 1.0", "complete"), events);
        assertEquals(ABCSoundPlayer.STATE_COMPLETED, sound.getState());
    }
}
