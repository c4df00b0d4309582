/*
 * Shows a book menu built from a JSON asset and opens a web page for the chosen book. onCreate
 * registers and plays the intro sound under the fragment's tag, then reads json/basics_books.json
 * and passes its text to setData() with GenericMapDTO as the target type. configureAnalytics()
 * adds a free-play event in legacy form. Each click method replaces the content with a WebFragment
 * that loads a URL from string resources.
 */
package com.torvono.earlylearningacademy.basics;

import android.os.Bundle;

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

    public class BasicsBookFragment extends GenericMapFragment {

        private static final String TAG = BasicsBookFragment.class.getSimpleName();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MediaController.getInstance().addSound(getTag(),getString(R.string.basicsBooksIntroRollOverAudioURL),ABCSoundPlayer.SoundType.ROLLOVER,null);
            MediaController.getInstance().resume(getTag(),getString(R.string.basicsBooksIntroRollOverAudioURL));
            // The asset is parsed into a JSONObject and then turned back into a string, because
            // setData() takes JSON text together with the type to map it into.
            JSONObject json = Utils.getJSONFromAsset("json/basics_books.json");
            setData(json.toString(), GenericMapDTO.class);
        }

        @Override
        protected void configureAnalytics() {
            super.configureAnalytics("native basics");

            Event event = new Event("native member::native basics::native books::native books main");
            event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
            mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
        }

        /**
         * Like beginningClick() and fictionClick(), this casts the host activity to
         * GenericShellActivity, so the fragment must be hosted by one.
         */
        public void fablesClick(String id) {
            ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsBookFables)).build());
        }

        public void beginningClick(String id) {
            ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsBookBeginning)).build());
        }

        public void fictionClick(String id) {
            ((GenericShellActivity) getActivity()).replaceContentFragment(WebFragment.builder().initUrl(getString(R.string.basicsFiction)).build());
        }

    }
