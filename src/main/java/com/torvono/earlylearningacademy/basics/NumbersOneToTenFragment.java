/*
 * Shows the numbers 1 to 10 screen, built by the GenericMapFragment base from a bundled JSON
 * asset. onCreate registers the intro rollover sound and hands the asset to setData, and
 * onCreateView resumes the same sound each time the view is built. Each click handler replaces the
 * host activity's content with a WebFragment for one number or for the whole range.
 * configureAnalytics sets the inherited prefix and adds a LEGACY event for this screen.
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

public class NumbersOneToTenFragment extends GenericMapFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag and URL pair registered here is the key that onCreateView later passes to
        // resume, so changing one call means changing the other.
        MediaController.getInstance().addSound(getTag(), getString(R.string.basicsNumbersIntroRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        // Loads the data for this screen from its own asset file; only this path differs from the
        // other number screens' onCreate.
        JSONObject json = Utils.getJSONFromAsset("json/numbersonetoten.json");

        // setData receives the JSON as a string plus GenericMapDTO.class, the type the base maps
        // it onto.
        setData(json.toString(), GenericMapDTO.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the base class inflates the view, so the sound resumes on every view
        // creation, including when the view is rebuilt.
        MediaController.getInstance().resume(getTag(), getString(R.string.basicsNumbersIntroRollOverAudioURL));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Cast and call need the fragment to be attached to a GenericShellActivity. A null activity
     * throws NullPointerException, and another activity type throws ClassCastException.
     */
    public void oneClick(String btnTag) {
                ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsOne)).build()
        );
    }

    /**
     * The remaining per-number handlers differ only in the string resource that supplies the page
     * URL.
     */
    public void twoClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsTwo)).build()
        );
    }

    public void threeClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsThree)).build()
        );
    }

    public void fourClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsFour)).build()
        );
    }

    public void fiveClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsFive)).build()
        );
    }

    public void sixClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsSix)).build()
        );
    }

    public void sevenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsSeven)).build()
        );
    }

    public void eightClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsEight)).build()
        );
    }

    public void nineClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsNine)).build()
        );
    }

    public void tenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsTen)).build()
        );
    }

    /**
     * Opens the single page covering the full 1 to 10 range.
     */
    public void oneToTenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsOneToTen)).build()
        );
    }

    @Override
    protected void configureAnalytics() {
        // Called before the prefix is assigned, so the assignment below holds even if the base
        // call sets a prefix.
        super.configureAnalytics("native basics");

        mAnalyticsPrefix = "basics main:numbers 1 to 10";
        // Free-play event named by its section path, ending at the 1 to 10 screen.
        Event event = new Event("native member::native basics::native math::native 1 to 10");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // The list receives the LEGACY copy returned by copyFor, not the event itself.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }
}
