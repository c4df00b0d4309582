package com.torvono.earlylearningacademy.generic;

/**
 * A screen that tells the shell how to put it in.
 */
public interface LaunchOptions {
    /** A new history: the screen replaces all before it. */
    int OPTION_NEW_HISTORY = 1;
    /** The screen goes on top of the history, so back returns to the screen before. */
    int OPTION_ADD_TO_HISTORY = 4;

    /**
     * The two values are separate bits (1 and 4), so both fit in one int.
     */
    int getOptions();
}
