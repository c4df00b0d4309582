package com.torvono.earlylearningacademy.generic;

/**
 * A screen that tells the shell how to put it in: 1 starts a new history (the screen replaces
 * everything before it), 4 adds it on top of the history so back returns to the screen before.
 */
public interface LaunchOptions {
    int getOptions();
}
