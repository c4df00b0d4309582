package com.torvono.earlylearningacademy.generic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.unity.AppInitFragment;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.Logger;

/**
 * The launcher: one content container that each screen replaces, first the Unity updater.
 */
public class GenericShellActivity extends GenericActivity {
    private static final String TAG = GenericShellActivity.class.getSimpleName();

    /** A new history: the screen replaces all before it. */
    private static final int OPTION_NEW_HISTORY = 1;
    /** The screen goes on top of the history. */
    private static final int OPTION_ADD_TO_HISTORY = 4;

    public enum ContentMode {
        WO_SHELL_FIT_SCREEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);
        if (savedInstanceState == null) {
            replaceContentFragment(new AppInitFragment());
        }
    }

    public void replaceContentFragment(Fragment fragment) {
        int options = fragment instanceof LaunchOptions ? ((LaunchOptions) fragment).getOptions() : OPTION_ADD_TO_HISTORY;
        replaceContentFragment(fragment, options, fragment.getClass().getSimpleName());
    }

    public void replaceContentFragment(Fragment fragment, int options, String tag) {
        Logger.d(TAG, "replaceContentFragment() " + tag + ", options: " + options);
        FragmentManager manager = getSupportFragmentManager();
        if (options == OPTION_NEW_HISTORY) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.contentContainer, fragment, tag);
        if (options != OPTION_NEW_HISTORY && getCurrentFragment() != null) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getCurrentFragment() instanceof UnityFragment) {
            ((UnityFragment) getCurrentFragment()).onWindowFocusChanged(hasFocus);
        }
    }
}
