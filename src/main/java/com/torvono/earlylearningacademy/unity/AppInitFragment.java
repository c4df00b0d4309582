/*
 * A Unity-hosted screen that, once started with a valid session, sends the master account user's
 * login destination to Unity's "Updater" object as an AppInit message. It sets a full-screen
 * content mode when created and reports OPTION_NEW_HISTORY as its launch option.
 */
package com.torvono.earlylearningacademy.unity;

import android.os.Bundle;

import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.unity3d.player.UnityPlayer;

public class AppInitFragment extends UnityFragment implements LaunchOptions {
    private static final String TAG = AppInitFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentMode = GenericShellActivity.ContentMode.WO_SHELL_FIT_SCREEN;
    }

    @Override
    public void onStart() {
        // super.onStart sends NavigateWithParameters first, and the base class skips the loading
        // screen and back listener for this subclass.
        super.onStart();

        SessionController sessionController = SessionController.getInstance();
        // Without a valid session, Unity receives only the base navigation message and no AppInit.
        if (SessionController.isSessionValid()) {
            String navigateTo = sessionController.getMasterAccountUser().mLoginGoTo;
            UnityPlayer.UnitySendMessage("Updater", "AppInit", navigateTo);
        }
    }

    @Override
    public int getOptions() {
        return OPTION_NEW_HISTORY;
    }

}
