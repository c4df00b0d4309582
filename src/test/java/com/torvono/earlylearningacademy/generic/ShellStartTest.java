/*
 * Launches the app into GenericShellActivity and checks three things: its first screen and first
 * Unity message, the order of the calls recorded in AppsFlyerLib.calls, and how back presses pass
 * between the shell and a UnityFragment.
 */
package com.torvono.earlylearningacademy.generic;

import com.appsflyer.AppsFlyerLib;
import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.unity.AppInitFragment;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    private GenericShellActivity shell;

    @Before
    public void launch() {
        UnityPlayer.MESSAGES.clear();
        shell = (GenericShellActivity) AppStart.launch();
    }

    @Test
    public void launchShowsTheUpdater() {
        assertTrue(shell.getCurrentFragment() instanceof AppInitFragment);
        assertTrue(UnityPlayer.MESSAGES.get(0).startsWith("Updater.NavigateWithParameters("));
    }

    @Test
    public void attributionHasItsKeyBeforeTheLaunchIsTracked() {
        // lastIndexOf finds the final sendTracking call, and the entry just before it must set the
        // key, so the launch is tracked only after the key is in place.
        int tracking = AppsFlyerLib.calls.lastIndexOf("sendTracking()");
        assertTrue(AppsFlyerLib.calls.toString(), AppsFlyerLib.calls.get(tracking - 1).startsWith("setAppsFlyerKey("));
    }

    @Test
    public void backGoesToUnityWhileForwarding() {
        shell.replaceContentFragment(UnityFragment.newInstance(UnityFragment.ZOO_SCENE));
        AppStart.settle(0);
        UnityPlayer.MESSAGES.clear();

        // While a UnityFragment is shown, back is passed to Unity as HandleBackEvent instead of
        // leaving the screen.
        shell.onBackPressed();
        assertEquals("Updater.HandleBackEvent()", UnityPlayer.MESSAGES.get(0));

        ((UnityFragment) shell.getCurrentFragment()).navigateBack();
        // After navigateBack the shell is back on AppInitFragment; the sublist from index 1 on
        // shows that this return sent no second HandleBackEvent.
        AppStart.settle(0);
        assertTrue(shell.getCurrentFragment() instanceof AppInitFragment);
        assertFalse(UnityPlayer.MESSAGES.subList(1, UnityPlayer.MESSAGES.size()).contains("Updater.HandleBackEvent()"));
    }
}
