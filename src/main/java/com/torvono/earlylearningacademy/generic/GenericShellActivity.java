/*
 * Hosts every screen in one content container, plus a ticket machine panel with a tab that reopens
 * it. On a fresh create it shows AppInitFragment and loads the API. If the reply carries a
 * restrictive message, the flow stops there; otherwise the user gets the login popup or an
 * informative message, depending on the stored session. After a login, onLoggedIn restarts
 * AppInitFragment, subscribes to quest updates and shows the informative message. Content changes
 * go through replaceContentFragment, whose launch options decide whether the back stack is kept,
 * grown or wiped. Deep links, window focus and welcome-back checks are passed on to their helpers.
 */
package com.torvono.earlylearningacademy.generic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.navigation.NavigationHelper;
import com.torvono.earlylearningacademy.systemAction.SystemActionHelper;
import com.torvono.earlylearningacademy.ticketMachine.BaseTicketMachine;
import com.torvono.earlylearningacademy.ticketMachine.GameTrackerDTO;
import com.torvono.earlylearningacademy.ticketMachine.TicketMachineFragment;
import com.torvono.earlylearningacademy.unity.AppInitFragment;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.web.WebFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * The launcher: one content container that each screen replaces, first the Unity updater.
 */
public class GenericShellActivity extends GenericActivity {
    private static final String TAG = GenericShellActivity.class.getSimpleName();

    /** The ticket machine in its host panel. */
    private static final String TAG_TICKET_MACHINE = "TicketMachineFragment";

    /** Set when the activity comes back from being stopped, until it is resumed. */
    private boolean mRestarted;

    public enum ContentMode {
        WO_SHELL_FIT_SCREEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);
        findViewById(R.id.ticketMachineTab).setOnClickListener(mOpenTicketMachine);
        // Only on a fresh start: after a recreation the fragment manager restores the content
        // itself, so the init screen and API load are not repeated.
        if (savedInstanceState == null) {
            replaceContentFragment(new AppInitFragment());
            APIController.getInstance().loadAPI(new APIController.Listener() {
                @Override
                public void onSuccess(String response) {
                    // A restrictive message ends the flow here, so neither the login popup nor the
                    // informative message is shown.
                    if (SystemActionHelper.showSystemRestrictiveMessage(GenericShellActivity.this, response)) {
                        return;
                    }
                    if (!SessionController.isSessionValid()) {
                        NavigationHelper.showLoginPopup(GenericShellActivity.this);
                    } else {
                        SystemActionHelper.showSystemInformativeMessage(GenericShellActivity.this);
                    }
                }
            });
        }
    }

    /** Back from the background: a welcome back when the user has been away long enough. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so the flag tells a return from the background apart
        // from the first resume.
        mRestarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRestarted) {
            mRestarted = false;
            // The check waits for onResume, so the activity is in the foreground when a message
            // may be shown.
            WelcomeController.getInstance().checkLastBackgroundTimeAndShowMessage(this);
        }
    }

    /** After a login the start runs again, and hands Unity the new session's go-to. */
    public void onLoggedIn() {
        replaceContentFragment(new AppInitFragment());
        // Added after each login and removed only in onDestroy; java.util.Observable does not add
        // the same observer twice.
        QuestManager.getInstance().addObserver(mQuestObserver);
        QuestManager.checkQuestInfo();
        SystemActionHelper.showSystemInformativeMessage(this);
    }

    /** An aofl: link that the app itself started comes back here, to the one shell. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            NavigationHelper.handleUri(this, intent.getData().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Removed so QuestManager keeps no reference to this activity and opens no popup on it
        // after it is destroyed.
        QuestManager.getInstance().deleteObserver(mQuestObserver);
        super.onDestroy();
    }

    /** Shows the quest page whose URL QuestManager hands its observers, from its own thread. */
    private final Observer mQuestObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object url) {
            // update may arrive off the UI thread, and views may only be changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopup(WebFragment.builder().initUrl((String) url).build(),
                            DisplayHelper.getInstance().getPopupWidth(), DisplayHelper.getInstance().getPopupHeight());
                }
            });
        }
    };

    public void replaceContentFragment(Fragment fragment) {
        // A fragment implementing LaunchOptions chooses its own option; any other fragment gets
        // OPTION_ADD_TO_HISTORY. The fragment's simple class name becomes the tag.
        int options = fragment instanceof LaunchOptions ? ((LaunchOptions) fragment).getOptions() : LaunchOptions.OPTION_ADD_TO_HISTORY;
        replaceContentFragment(fragment, options, fragment.getClass().getSimpleName());
    }

    public void replaceContentFragment(Fragment fragment, int options, String tag) {
        Logger.d(TAG, "replaceContentFragment() " + tag + ", options: " + options);
        FragmentManager manager = getSupportFragmentManager();
        if (options == LaunchOptions.OPTION_NEW_HISTORY) {
            // Pops every back stack entry at once, so pressing back on the new screen leaves the
            // shell instead of returning to older screens.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.contentContainer, fragment, tag);
        // Nothing is pushed for the first screen, when there is no current fragment, so back
        // cannot return to an empty container. Nothing is pushed for OPTION_NEW_HISTORY either.
        if (options != LaunchOptions.OPTION_NEW_HISTORY && getCurrentFragment() != null) {
            transaction.addToBackStack(tag);
        }
        // Allowing state loss lets this run from callbacks after the state is saved, but the
        // change is lost if the activity is then restored from that state.
        transaction.commitAllowingStateLoss();
    }

    /*
     * The ticket machine host: a panel over the content, and the tab that opens it again.
     */

    /** Shows a ticket machine with what an ended activity earned, as the server replied. */
    public void showTicketMachine(GameTrackerDTO gameInfo) {
        TicketMachineFragment machine = TicketMachineFragment.newInstance();
        machine.setGameInfo(gameInfo);
        // Committed now, so the panel already holds the new machine when the open handler looks it
        // up below.
        getSupportFragmentManager().beginTransaction().replace(R.id.ticketMachinePanel, machine, TAG_TICKET_MACHINE)
                .commitNowAllowingStateLoss();
        // Reuses the tab's click handler, which ignores its view argument; the tab hides and the
        // panel shows and animates.
        mOpenTicketMachine.onClick(null);
    }

    private final View.OnClickListener mOpenTicketMachine = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideTicketMachineTab();
            findViewById(R.id.ticketMachinePanel).setVisibility(View.VISIBLE);
            ((BaseTicketMachine) getSupportFragmentManager().findFragmentById(R.id.ticketMachinePanel)).startAnimation();
        }
    };

    public void hideTicketMachine() {
        findViewById(R.id.ticketMachinePanel).setVisibility(View.GONE);
    }

    public void showTicketMachineTab() {
        findViewById(R.id.ticketMachineTab).setVisibility(View.VISIBLE);
    }

    public void hideTicketMachineTab() {
        findViewById(R.id.ticketMachineTab).setVisibility(View.GONE);
    }

    /** Plays the content screen again: it builds its view anew. */
    public void reloadFragment() {
        Fragment content = getCurrentFragment();
        if (content != null) {
            // Detaching and reattaching in one transaction rebuilds the fragment's view but keeps
            // the same fragment instance.
            getSupportFragmentManager().beginTransaction().detach(content).attach(content).commitAllowingStateLoss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fragments get no window focus callback of their own, so the activity passes focus
        // changes on to the Unity screen.
        if (getCurrentFragment() instanceof UnityFragment) {
            ((UnityFragment) getCurrentFragment()).onWindowFocusChanged(hasFocus);
        }
    }
}
