package com.torvono.earlylearningacademy.generic;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens.
 */
public class GenericFragment extends Fragment implements Response.ErrorListener {
    /** How the shell shows this screen; null shows it in the shell. */
    protected GenericShellActivity.ContentMode mContentMode;

    /** The page events this screen records each time it is shown; configureAnalytics fills it. */
    protected List<Event> mEventList = new ArrayList<>();
    /** What this screen's link clicks are named under. */
    protected String mAnalyticsPrefix;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before refilling, so each resume tracks this screen's page events once, not
        // again with earlier ones.
        mEventList.clear();
        configureAnalytics();
        for (Event event : mEventList) {
            AnalyticsController.trackEvent(event);
        }
    }

    /** Sets this screen's page area and adds its page events to mEventList. */
    protected void configureAnalytics() {
    }

    protected void configureAnalytics(String pageArea) {
        AnalyticsController.setPageArea(pageArea);
    }

    /** Keeps the view's content out of the screen's cutout, adding the cutout to its padding. */
    protected void adjustSafeArea(View view) {
        // DisplayCutout exists from API 28 only. Older devices keep their padding as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The original padding is captured once. Each inset pass adds the cutout to these
            // values, not to the current padding, so repeated passes do not pile up (e.g. top 8
            // with a cutout of 80 stays 88).
            final int left = view.getPaddingLeft(), top = view.getPaddingTop();
            final int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    // Without a cutout the padding is left as it is.
                    if (cutout != null) {
                        v.setPadding(left + cutout.getSafeInsetLeft(), top + cutout.getSafeInsetTop(),
                                right + cutout.getSafeInsetRight(), bottom + cutout.getSafeInsetBottom());
                    }
                    return insets;
                }
            });
        }
    }

    /** A request of this screen failed: its loading screen goes. */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(getClass().getSimpleName(), "onErrorResponse() " + error);
        // After the fragment is detached getActivity() is null; instanceof is then false and
        // nothing happens.
        if (getActivity() instanceof GenericActivity) {
            ((GenericActivity) getActivity()).hideLoadingScreen();
        }
    }

    /** Whether sounds paused with this screen may play again when it comes back. */
    protected boolean allowResumeSound() {
        return true;
    }

    /** Switches the screen to the user's other language. */
    public void toggleLanguage() {
    }
}
