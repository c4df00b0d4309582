/*
 * Shows the numbers 21 to 100 screen, built by the GenericMapFragment base from a bundled JSON
 * asset. It registers and resumes the intro rollover sound under this fragment's tag and the intro
 * audio URL. Each handler opens a WebFragment for one starting number of a decade, from twenty-one
 * to ninety-one, in the host GenericShellActivity. configureAnalytics records this screen's prefix
 * and a free-play LEGACY event.
 */
package com.torvono.earlylearningacademy.basics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.generic.GenericMapDTO;
import com.torvono.earlylearningacademy.generic.GenericMapFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.utils.Utils;
import com.torvono.earlylearningacademy.web.WebFragment;

import org.json.JSONObject;

public class NumbersTwentyOneToHundredFragment extends GenericMapFragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the sound that onCreateView resumes; both calls use the same tag and URL
        // string resource, which is how the sound is matched.
        MediaController.getInstance().addSound(getTag(), getString(R.string.basicsNumbersIntroRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        JSONObject json = Utils.getJSONFromAsset("json/numberstwentyonetohundred.json");
        // The parsed asset is passed back as a string because setData takes JSON text and the
        // GenericMapDTO type.
        setData(json.toString(), GenericMapDTO.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resumed before the base class builds the view, so it repeats on every view creation.
        MediaController.getInstance().resume(getTag(), getString(R.string.basicsNumbersIntroRollOverAudioURL));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void configureAnalytics() {
        // The base gets the section name first; the prefix set next holds even if that call
        // assigns one.
        super.configureAnalytics("native basics");

        mAnalyticsPrefix = "basics main:numbers 21 to 100";
        // Event name follows the same section path as the other number screens, ending at 21 to
        // 100.
        Event event = new Event("native member::native basics::native math::native 21 to 100");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only the LEGACY copy from copyFor is stored in the event list.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    /**
     * Opens the page for twenty-one. The fragment must be attached to a GenericShellActivity,
     * otherwise the cast or the null activity throws.
     */
    public void twentyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsTwentyOne)).build()
        );
    }

    /**
     * The remaining decade handlers follow the same pattern, each reading its own string resource
     * for the page URL.
     */
    public void thirtyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsThirtyOne)).build()
        );
    }

    public void fortyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsFortyOne)).build()
        );
    }

    public void fiftyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsFiftyOne)).build()
        );
    }

    public void sixtyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsSixtyOne)).build()
        );
    }

    public void seventyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsSeventyOne)).build()
        );
    }

    public void eightyOneClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsEightOne)).build()
        );
    }

    /**
     * Last decade handler, opening the page for ninety-one.
     */
    public void ninetyOneClick(String btnTag){
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsNinetyOne)).build()
        );

    }
}
