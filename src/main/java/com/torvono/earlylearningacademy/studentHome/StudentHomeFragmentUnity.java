/*
 * Builds the Unity home fragment with a welcome-back flag stored in its arguments, reads the flag
 * back in onCreate, and on every onResume, when the flag is set, requests the homepage endpoint
 * through APIController. A successful response is parsed twice, once as WelcomeBackInfoDTO and
 * once as ChildInfoDTO, and both are passed with the fragment's tag to
 * WelcomeController.showWelcome. Failures are only logged. Because the request is sent from
 * onResume, a set flag means one request per resume, not one per fragment.
 */
package com.torvono.earlylearningacademy.studentHome;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.torvono.earlylearningacademy.generic.WelcomeController;
import com.torvono.earlylearningacademy.unity.UnityFragment;
import com.torvono.earlylearningacademy.utils.Logger;
import com.google.gson.Gson;

/**
 * Unity-backed student home screen that can play a welcome-back greeting each time it resumes.
 * getOptions reports OPTION_NEW_HISTORY.
 */
public class StudentHomeFragmentUnity extends UnityFragment implements LaunchOptions {
    private final static String PLAY_WELCOME_BACK = "playWelcomeBack";
    private static final String TAG = StudentHomeFragmentUnity.class.getSimpleName();

    private boolean playWelcomeBack;

    /**
     * Reads the flag from WelcomeController once, when the fragment is created; later changes in
     * that controller do not reach an existing fragment.
     */
    public static Fragment newInstance() {
        return newInstance(WelcomeController.getInstance().isShowWelcomeWithTime());
    }
    public static Fragment newInstance(boolean playWelcomeBack) {
        Fragment fragment = new StudentHomeFragmentUnity();
        Bundle args = new Bundle();

        // Kept in the arguments Bundle so the value is restored when the framework recreates the
        // fragment from saved state.
        args.putBoolean(PLAY_WELCOME_BACK, playWelcomeBack);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScene = "StudentHomepageMain";

        if (getArguments() != null) {
            // Defaults to false when the key is absent; with no arguments at all the field keeps
            // its default of false.
            playWelcomeBack = getArguments().getBoolean(PLAY_WELCOME_BACK, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playWelcomeBack();
    }

    @Override
     public int getOptions() {
        return OPTION_NEW_HISTORY;
    }

    private void playWelcomeBack() {
        if(playWelcomeBack) {
            APIController.Listener apiListener = new APIController.Listener() {
                @Override
                public void onSuccess(String response) {
                    if (getTag() != null) { //make sure fragment is initialized when success responds
                        // The same JSON body is parsed once for each DTO type, and each keeps only
                        // the fields it maps.
                        WelcomeBackInfoDTO welcomeBackInfoDTO = new Gson().fromJson(response, WelcomeBackInfoDTO.class);
                        ChildInfoDTO childInfoDTO = new Gson().fromJson(response, ChildInfoDTO.class);
                        WelcomeController.getInstance().showWelcome(welcomeBackInfoDTO, childInfoDTO, getTag());
                    }
                }

                @Override
                public void onFailure(GenericFailureDTO failure) {
                    Logger.e(TAG, "playWelcomeBack onFailure() failure: " + failure);
                }
            };

            //Make api call to check for welcome back info
            APIRequest request = new APIRequest(APIController.getInstance().getEndpoints().homepageUrl, new String[]{}, apiListener);
            APIController.getInstance().makeRequest(request);
        }
    }
}
