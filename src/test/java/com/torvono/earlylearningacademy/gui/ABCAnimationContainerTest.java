/*
 * Plays the frames of an ABCAnimation into an ImageView through ABCAnimationContainer, with time
 * moved forward only by idling Robolectric's main looper. SystemClock.uptimeMillis advances
 * together with the looper, so the frame-change times give each frame's duration exactly.
 * overrideExecutor(Runnable::run) runs each AsyncTask's work at once on the calling thread.
 */
package com.torvono.earlylearningacademy.gui;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ABCAnimationContainerTest {
    private ImageView view;

    @Before
    public void showView() {
        // frames are decoded as soon as they are asked for, so only the frame durations set the pace
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The view is placed in a real activity so that it is attached and its visibility counts.
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new ImageView(activity);
        activity.setContentView(view);
    }

    @Test
    public void eachFrameStaysForItsOwnDuration() {
        final List<Long> shownAt = new ArrayList<>();
        final List<String> ended = new ArrayList<>();
        // ticket_1: 150, 150, 900, 300 and 150 ms
        ABCAnimationContainer container = new ABCAnimationContainer(view, new ABCAnimation("json/ticketMachine/ticket_1.json"));
        // Records the clock at each frame change; the difference between two neighbouring times is
        // how long the earlier frame stayed.
        container.setOnFrameChangeListener(index -> shownAt.add(SystemClock.uptimeMillis()));
        container.setOnEndListener(() -> ended.add("end"));
        container.start();
        // 3000 ms covers the 1650 ms that the five frames add up to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        List<Long> shownFor = new ArrayList<>();
        for (int i = 1; i < shownAt.size(); i++) {
            shownFor.add(shownAt.get(i) - shownAt.get(i - 1));
        }
        // Five frame changes give four gaps; the last frame's 150 ms ends in the end listener, not
        // in another frame change.
        assertEquals(Arrays.asList(150L, 150L, 900L, 300L), shownFor);
        assertEquals(Arrays.asList("end"), ended);
    }

    @Test
    public void aHiddenViewWaitsForTheNextStartAndAnEarlyEndIsQuiet() {
        final List<Integer> shown = new ArrayList<>();
        ABCAnimationContainer container = new ABCAnimationContainer(view, new ABCAnimation("json/ticketMachine/ticket_1.json"));
        container.setOnFrameChangeListener(shown::add);
        // With the view invisible, start shows no frame within 500 ms.
        view.setVisibility(View.INVISIBLE);
        container.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, shown.size());

        view.setVisibility(View.VISIBLE);
        // Once the view is visible, a second start plays from frame 0; 500 ms is past the first
        // 150 ms frame, so at least frames 0 and 1 appear.
        container.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(0, 1), shown.subList(0, 2));

        // nothing decoded yet
        new ABCAnimationContainer(view, new ABCAnimation("json/ticketMachine/ticket_1.json")).end();
    }
}
