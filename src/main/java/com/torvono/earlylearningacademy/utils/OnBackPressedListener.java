package com.torvono.earlylearningacademy.utils;

/**
 * Takes the activity's back presses: 0 when the listener handled it, 1 when the activity should.
 */
public interface OnBackPressedListener {
    /**
     * Return 0 when handled, 1 to let the activity go back.
     */
    int onBackPressed();
}
