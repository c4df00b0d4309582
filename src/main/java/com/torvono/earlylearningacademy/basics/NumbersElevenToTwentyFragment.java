/*
 * Shows the numbers 11 to 20 screen. The GenericMapFragment base builds it from a bundled JSON
 * asset, and it adds a rollover sound and one web page per number. onCreate registers the sound
 * and passes the asset to setData, and onCreateView resumes that sound before the base class
 * builds the view. Each click handler replaces the host activity's content with a WebFragment
 * opened at a URL read from a string resource. configureAnalytics fills the inherited analytics
 * prefix and event list.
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

public class NumbersElevenToTwentyFragment extends GenericMapFragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the rollover sound under this fragment's tag and the intro audio URL.
        // onCreateView resumes it by the same tag and URL pair, so both calls must keep using the
        // same string resource.
        MediaController.getInstance().addSound(getTag(), getString(R.string.basicsNumbersIntroRollOverAudioURL), ABCSoundPlayer.SoundType.ROLLOVER, null);
        // Reads the layout data for the 11 to 20 screen from the app's bundled JSON assets.
        JSONObject json = Utils.getJSONFromAsset("json/numberseleventotwenty.json");

        // The JSONObject is turned back into text because setData takes a JSON string together
        // with the DTO class to map it onto.
        setData(json.toString(), GenericMapDTO.class);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resumes the sound registered in onCreate before the base class builds the view, so this
        // runs each time the view is recreated, not only on first creation.
        MediaController.getInstance().resume(getTag(), getString(R.string.basicsNumbersIntroRollOverAudioURL));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Opens the page for eleven. getActivity() must return a GenericShellActivity: a detached
     * fragment gets null and throws NullPointerException, and any other host throws
     * ClassCastException. btnTag is not read, and the handlers below follow the same pattern with
     * their own string resource.
     */
    public void elevenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsEleven)).build()
        );
    }

    public void twelveClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsTwelve)).build()
        );
    }

    public void thirteenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsThirteen)).build()
        );
    }

    public void fourteenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsFourteen)).build()
        );
    }

    public void fifteenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsFifteen)).build()
        );
    }

    public void sixteenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsSixteen)).build()
        );
    }

    public void seventeenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsSeventeen)).build()
        );
    }

    public void eighteenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsEighteen)).build()
        );
    }

    public void nineteenClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsNineteen)).build()
        );
    }

    public void twentyClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsTwenty)).build()
        );
    }

    /**
     * Opens the combined page for the whole 11 to 20 range rather than a single number.
     */
    public void elevenToTwentyClick(String btnTag) {
        ((GenericShellActivity) getActivity()).replaceContentFragment(
                WebFragment.builder().initUrl(getString(R.string.basicsElevenToTwenty)).build()
        );
    }

    @Override
    protected void configureAnalytics() {
        // The section name goes to the base first, and the prefix below is assigned afterwards, so
        // this value holds even if the base call sets one.
        super.configureAnalytics("native basics");

        mAnalyticsPrefix = "basics main:numbers 11 to 20";
        // The event name is a path of sections joined by double colons, ending with this screen.
        Event event = new Event("native member::native basics::native math::native 11 to 20");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only the copy made for the LEGACY analytics type is added to mEventList; the event built
        // above is not stored itself.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

}
