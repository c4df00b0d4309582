package com.torvono.earlylearningacademy.generic;

import android.support.v4.app.Fragment;

/**
 * Base of the app's screens.
 */
public class GenericFragment extends Fragment {
    /** How the shell shows this screen; null shows it in the shell. */
    protected GenericShellActivity.ContentMode mContentMode;

    /** Whether sounds paused with this screen may play again when it comes back. */
    protected boolean allowResumeSound() {
        return true;
    }

    /** Switches the screen to the user's other language. */
    public void toggleLanguage() {
    }
}
