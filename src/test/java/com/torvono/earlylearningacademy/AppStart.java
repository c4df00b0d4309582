/*
 * Drives the app under Robolectric the way a device would. launch starts the stub server and the
 * manifest's launcher activity. step turns one text line into a click, a back press, typing, a
 * wait or a Unity call, and settle runs the main looper between steps. Static fields hold the
 * shared state: current and sController are the top activity, sStarted is the back stack that
 * settle pops when the top activity finishes, and a Volley listener counts requests so settle
 * waits for their replies. launch must run first, because every other helper reads current.
 */
package com.torvono.earlylearningacademy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.utils.VolleySingleton;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * README command 2: starts the app from its manifest under Robolectric and plays the steps in
 * the file named by -Dstart.steps, one a line: "unity method args…", "click id", "longclick id",
 * "item id position", "longitem id position" (a list's or grid's item), "back", "type id text",
 * "wait ms"; a click's id may be a shown text instead. It then prints what the app shows and writes a screenshot.
 * The tests use its helpers to drive the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {
    /**
     * The activity on top. launch, startNextActivity and the pop in settle set it; it is null
     * until launch runs.
     */
    public static Activity current;
    private static ActivityController<? extends Activity> sController;
    /** The activities started, the newest last. */
    private static final List<ActivityController<? extends Activity>> sStarted = new ArrayList<>();
    /** Server requests queued and not yet answered on the main thread. */
    private static final AtomicInteger sRequestsInFlight = new AtomicInteger();
    /**
     * The queue that already has the counting listener, so a later launch with the same singleton
     * queue does not add a second listener and count each event twice.
     */
    private static RequestQueue sWatchedQueue;

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The stub server listens on the domain the app is built to call and is reset on each
            // launch.
            StubServer.start("http://" + app.getString(R.string.domain_url));
            StubServer.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        // A new listener is added only when the singleton hands out a different queue; the counter
        // is zeroed because requests on the old queue no longer matter.
        if (queue != sWatchedQueue) {
            sWatchedQueue = queue;
            sRequestsInFlight.set(0);
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        sRequestsInFlight.incrementAndGet();
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        sRequestsInFlight.decrementAndGet();
                    }
                }
            });
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // The launcher class comes from the manifest's launch intent, so the class is never
            // named here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start and resume and makes the window visible.
            sController = Robolectric.buildActivity(type, intent).setup();
            current = sController.get();
            // The stack is cleared first so activities from an earlier launch do not linger under
            // the new one.
            sStarted.clear();
            sStarted.add(sController);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // 300 ms lets the first screen's requests be answered before launch returns.
        settle(300);
        return current;
    }

    /** Logs in through the login popup. */
    public static void logIn(String user, String password) {
        // This needs the login popup on screen, because the fields and the button are found by
        // their id names.
        step("type loginUserName " + user);
        step("type loginPassword " + password);
        step("click loginButton");
    }

    /**
     * Runs the main looper until idle while replies from other threads come in, for ms of real time
     * and then while server requests are unanswered (up to 15 s).
     */
    public static void settle(long ms) {
        // For example, settle(600) called at time T runs until T+600, then goes on only while
        // requests are unanswered, and stops at T+15600 at the latest.
        long end = System.currentTimeMillis() + ms;
        long limit = end + 15000;
        do {
            // In the start command the app's clock goes on with real time, as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sDevice ? 20 : 0));
            // Activities started during this pass are built before the finish check, so a screen
            // that starts another and finishes in the same pass is handled.
            startNextActivity();
            // The size check keeps the last activity, so finishing the root never leaves current
            // null.
            if (current != null && current.isFinishing() && sStarted.size() > 1) {
                // a finished activity goes, and the one before it shows again
                sStarted.remove(sStarted.size() - 1).pause().stop().destroy();
                sController = sStarted.get(sStarted.size() - 1);
                current = sController.get();
            }
            // Only the start command prepares videos on its own; tests decide when that happens.
            if (sDevice && current != null) {
                prepareVideos(current.getWindow().getDecorView());
            }
            try {
                // The real-time sleep gives Volley's worker threads time to post their replies to
                // the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end || (sRequestsInFlight.get() > 0 && System.currentTimeMillis() < limit));
        // A last idle runs whatever the final pass posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start command: the clock runs, and a video view with a video is prepared as on a device. */
    private static boolean sDevice;
    /**
     * Each VideoView or SurfaceView is handled once; weak keys let views of destroyed activities
     * go.
     */
    private static final java.util.Set<View> sPreparedVideos = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<View, Boolean>());

    /**
     * This length is also given to the media player for .mp4 sources in run().
     */
    private static final int VIDEO_MS = 10000;
    /**
     * Maps each prepared VideoView to the uptime at which its completion is due.
     */
    private static final java.util.Map<View, Long> sVideoEnds = new java.util.WeakHashMap<>();

    /**
     * Walks the view tree. On the first pass where a VideoView has a path and a prepared listener,
     * it calls onPrepared; once uptime passes the stored end while the view is still started, it
     * calls onCompletion. For example, prepared at uptime 5000 ms means completion at 15000 ms or
     * later.
     */
    private static void prepareVideos(View v) {
        // sPreparedVideos.add comes last in the condition, so a view that has no path or listener
        // yet is not marked and is tried again on the next pass.
        if (v instanceof VideoView && shadowOf((VideoView) v).getVideoPath() != null
                && shadowOf((VideoView) v).getOnPreparedListener() != null && sPreparedVideos.add(v)) {
            shadowOf((VideoView) v).getOnPreparedListener().onPrepared(new MediaPlayer());
            sVideoEnds.put(v, SystemClock.uptimeMillis() + VIDEO_MS);
        } else if (v instanceof VideoView && sVideoEnds.containsKey(v) && SystemClock.uptimeMillis() >= sVideoEnds.get(v)
                && shadowOf((VideoView) v).getCurrentVideoState() == ShadowVideoView.START) {
            // the video has played to its end
            sVideoEnds.remove(v);
            // The end is removed even when there is no completion listener, so completion is
            // reported only once.
            if (shadowOf((VideoView) v).getOnCompletionListener() != null) {
                shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
            }
        } else if (v instanceof SurfaceView && sPreparedVideos.add(v)) {
            // the display makes the surface that a player draws on
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            // The callbacks are copied first because a callback may change the holder's list while
            // it runs.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            // Only views that match none of the cases above are searched into.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                prepareVideos(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Robolectric records started activities without starting them; start this app's ones. */
    private static void startNextActivity() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so intents for other
        // packages, or ones that resolve to nothing, are dropped here.
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        ComponentName target = next == null ? null : next.resolveActivity(app.getPackageManager());
        if (target == null || !target.getPackageName().equals(app.getPackageName())) {
            return;
        }
        // An explicit intent to the same class still builds a new instance; only an implicit one
        // goes to the running activity.
        if (next.getComponent() == null && current != null && current.getClass().getName().equals(target.getClassName())) {
            // a single-task activity that runs already gets the link
            sController.newIntent(next);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
            // The new activity goes on top of sStarted; the one below it is not paused here.
            sController = Robolectric.buildActivity(type, next).setup();
            current = sController.get();
            sStarted.add(sController);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The root views on screen: the activity's window, then the dialogs shown over it. */
    public static List<View> roots() {
        // The order is the activity window, then dialog fragments, then any other shown dialogs;
        // find searches from the end, so newer windows win.
        List<View> roots = new ArrayList<>();
        roots.add(current.getWindow().getDecorView());
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing filters out dialogs that were dismissed, and a fragment's dialog already
            // added is not added twice.
            if (d.isShowing() && !roots.contains(d.getWindow().getDecorView())) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** The shown view with the given id name, the newest window first. */
    public static View find(String idName) {
        // getIdentifier returns 0 for an unknown id name, and then the id search below is skipped.
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // The second pass matches visible text instead, so a step such as "click Fiction" finds
        // the view that reads Fiction.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), idName);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view shown with id or text " + idName);
    }

    /**
     * Builds a UnityInterface with the single Object argument "AppStart" and invokes the first
     * public method with the given name and number of arguments. boolean, float and int parameters
     * are parsed from the strings, and any other parameter gets the string as it is. For example,
     * "unity m 3 true" with m(int, boolean) passes 3 and true.
     */
    public static Object unity(String method, String... args) {
        try {
            Class<?> bridge = Class.forName("com.torvono.earlylearningacademy.unity.UnityInterface");
            Object target = bridge.getConstructor(Object.class).newInstance("AppStart");
            for (Method m : bridge.getMethods()) {
                // When overloads have the same number of parameters, getMethods order decides
                // which one is called.
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> t = m.getParameterTypes()[i];
                        values[i] = t == boolean.class ? (Object) Boolean.parseBoolean(args[i])
                                : t == float.class ? (Object) Float.parseFloat(args[i])
                                : t == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                    }
                    return m.invoke(target, values);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("UnityInterface has no " + method + " with " + args.length + " arguments");
    }

    /** Plays one step of the start command. */
    public static void step(String line) {
        // The limit of 3 keeps the rest of the line in the third word, so "type loginUserName my
        // name" types "my name".
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "unity":
                // Unity steps take any number of arguments, so the line is split again without a
                // limit, and one argument cannot hold a space.
                String[] args = line.trim().split("\\s+");
                Object result = unity(args[1], Arrays.copyOfRange(args, 2, args.length));
                System.out.println("  returned: " + result);
                break;
            case "click":
                find(words[1]).performClick();
                break;
            case "longclick":
                find(words[1]).performLongClick();
                break;
            case "item":
            case "longitem":
                AdapterView<?> list = (AdapterView<?>) find(words[1]);
                int position = Integer.parseInt(words[2]);
                // Children are counted from the first visible position; with position 12 and first
                // visible 10 the item is child 2, and it is null when the position is off screen.
                View item = list.getChildAt(position - list.getFirstVisiblePosition());
                if (words[0].equals("item")) {
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                } else {
                    // A long item press calls the listener directly instead of going through the
                    // view.
                    list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
                }
                break;
            case "back":
                // If this finishes the activity, the settle after the switch pops it and shows the
                // one below.
                current.onBackPressed();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "wait":
                // Each round moves the clock 50 ms and then settles for 10 ms of real time; "wait
                // 120" runs rounds at 0, 50 and 100, so 150 ms.
                long ms = Long.parseLong(words[1]);
                for (long t = 0; t < ms; t += 50) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    settle(10);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Each step settles for 600 ms and then echoes any web pages now shown.
        settle(600);
        for (String t : texts()) {
            if (t.contains("web page ")) {
                System.out.println("  shows " + t);
            }
        }
    }

    /** Texts of the shown views, each with its view's id name. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    /** The shown view, in or under v, whose text is the given one (a view with no id name). */
    private static View withText(View v, String text) {
        // Only the view's own visibility is checked here; hidden parents are never walked into.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match; a part of a text does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, get a name; NO_ID is
        // -1, whose top byte is 0xff, so it gets none.
        String name = v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
        // Empty TextViews are skipped; WebViews give the "web page" lines that step() echoes.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(name + ((TextView) v).getText());
        } else if (v instanceof WebView) {
            out.add(name + "web page " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        // Children are walked after a view's own text, so parents come before their contents.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window and its dialogs into one PNG. */
    public static void screenshot(File file) throws Exception {
        View decor = current.getWindow().getDecorView();
        // The size is at least 1 × 1, so createBitmap is never asked for a zero size before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // Dialogs are centred on the window rather than drawn at their screen location; a
            // 1600-px window and an 800-px dialog give an x offset of 400.
            canvas.translate(root == decor ? 0 : (decor.getWidth() - root.getWidth()) / 2f,
                    root == decor ? 0 : (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Reads an http URL to its end, as a device's player does; other sources are local. */
    private static void load(String url) {
        // null, file and resource sources are skipped.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // Reading to the end makes the whole download show in the stub server's log, as a
            // device's player would.
            while (in.read() != -1) {
                // read on
            }
        } catch (java.io.IOException e) {
            // A failed load is printed rather than thrown, so the run goes on.
            System.out.println("  cannot load " + url + ": " + e);
        }
    }

    @Test
    public void run() throws Exception {
        String stepsFile = System.getProperty("start.steps");
        // Without the property there are no steps, and the app is only started and reported.
        List<String> steps = stepsFile == null ? new ArrayList<String>()
                : Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8);
        // The device's media: every sound plays for two seconds and every video for ten, loaded
        // from its URL as a device loads it (so the server's log shows it).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // dataSource is read by reflection from the source the player was given.
            String url = ReflectionHelpers.<String>getField(source, "dataSource");
            load(url);
            // String.valueOf turns a null URL into "null", so it ends the same way as any non-.mp4
            // source and lasts 2000 ms.
            return new ShadowMediaPlayer.MediaInfo(String.valueOf(url).endsWith(".mp4") ? VIDEO_MS : 2000, 0);
        });
        // Set before launch so that the first settle already runs in device mode.
        sDevice = true;
        launch();
        for (String line : steps) {
            if (!line.trim().isEmpty()) {
                System.out.println("step: " + line);
                step(line);
            }
        }
        System.out.println("== activity: " + current.getClass().getName());
        if (current instanceof GenericActivity) {
            Fragment f = ((GenericActivity) current).getCurrentFragment();
            System.out.println("== content fragment: " + (f == null ? null : f.getClass().getName()));
        }
        System.out.println("== sent to Unity:");
        // The message list is copied before it is printed.
        for (String m : new ArrayList<>(UnityPlayer.MESSAGES)) {
            System.out.println("  " + m);
        }
        System.out.println("== texts shown:");
        for (String t : texts()) {
            System.out.println("  " + t);
        }
        System.out.println("== server log:");
        for (String line : new ArrayList<>(StubServer.log())) {
            System.out.println("  " + line);
        }
        // The screenshot goes to the start.out folder, or to "target" when that is not set.
        File shot = new File(System.getProperty("start.out", "target"), "screenshot.png");
        screenshot(shot);
        System.out.println("== screenshot: " + shot.getAbsolutePath());
    }
}
