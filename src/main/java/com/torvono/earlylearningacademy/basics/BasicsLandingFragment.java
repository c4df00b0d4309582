package com.torvono.earlylearningacademy.basics;

import android.os.Bundle;

import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.Utils;

/**
 * Class to handle the landing page of the basics modules.
 */
public class BasicsLandingFragment extends UnityFragment implements LaunchOptions {

    /**
     * Class name kept as a log tag.
     */
    private static final String TAG = BasicsLandingFragment.class.getSimpleName();

    /**
     * Passes the optional subpage argument on to the scene parameters.
     *
     * @param savedInstanceState a previous state, if available
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle may be absent when the page is opened without a subpage.
        Bundle bundle = getArguments();
        if( null != bundle ) {
            // An absent subpage reads as an empty string, which the next check skips.
            String page = bundle.getString( "subpage", "" );
            if ( !Utils.isEmpty( page ) ) {
                mParams.put( "subpage", page );
            }
        }

        // The scene name is set after the parameters, and always the same regardless of arguments.
        mScene = "BasicsLandingMain";
    }

    /**
     * Clears the subpage parameter when the fragment is paused.
     */
    @Override
    public void onPause() {
        // The subpage is dropped on every pause, so resuming later opens the landing scene without
        // it.
        super.onPause();

        //So the next time intent is fired it does not have the parameters.
        mParams.remove("subpage");
    }

    /**
     * get options of these basics modules.
     *
     * @return the options for these modules.
     */
    @Override
    public int getOptions() {
        // Fixed option value for the basics landing page.
        return OPTION_ADD_TO_HISTORY;
    }
}
