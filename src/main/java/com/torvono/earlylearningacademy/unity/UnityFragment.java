/*
 * Hosts the application's shared UnityPlayer view and drives it through UnitySendMessage calls to
 * the "Updater" object. The factory methods store a scene and a parameter map as arguments, which
 * onCreate reads. onStart adds language, back and bar-type values and sends everything as one JSON
 * navigation message. onResume and onPause resume and pause the player and register and unregister
 * the session-update receiver. Back presses are forwarded to Unity unless navigateBack turns
 * forwarding off for one activity back press.
 */
package com.torvono.earlylearningacademy.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.generic.GenericActivity;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.utils.DisplayHelper;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.OnBackPressedListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to load Unity view.
 */

public class UnityFragment extends GenericFragment {
    private static final String TAG = UnityFragment.class.getSimpleName();
    /**
     * Points at the player held by CalleRelApplication; it is assigned in onCreateView and set to
     * null in onDestroy.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Stays true except during navigateBack, which switches it off only while the activity handles
     * one back press.
     */
    private boolean shouldForwardBackEventToUnity = true;
    /**
     * Stays true until the first onResume, so only the first onStart sends "back" as "false".
     */
    private boolean initialLaunch = true;

    public static final String FARM_SCENE = "FarmIntro";
    public static final String ZOO_SCENE = "ZooIntro";
    public static final String CLASSROOM_SCENE = "ClassroomMain";
    public static final String BASICS_LANDING_SCENE = "BasicsLandingMain";
    public static final String SUBJECT_PAGE_SCENE = "SubjectPageMain";
    public static final String JIGSAW_PUZZLE_SCENE = "JigsawMain";
    public static final String CUTOUT_PUZZLE_SCENE = "CutoutMain";
    public static final String BOOK_PLAYER_SCENE = "BookPlayerMain";
    public static final String ASSESSMENT_SCENE = "AssessmentsMain";
    public static final String STUDENT_HOME_SCENE = "StudentHomepageMain";

    protected static final String SCENE_KEY = "scene";
    protected static final String PARAMS_KEY = "params";
    protected static final String ANALYTICS_INFO_KEY = "analytics_into";

    protected String mScene; // unity scene name
    protected Map<String, String> mParams;
    protected Map<String, String> mAnalyticsInfo;
    protected OnBackPressedListener mBackPressedListener;

    /**
     * Passes a new mutable map because onCreate and onStart add entries to it.
     */
    public static UnityFragment newInstance(String scene) {
        return newInstance(scene, new HashMap<String, String>());
    }

    public static UnityFragment newInstance(String scene, HashMap<String, String> params) {
        Bundle args = new Bundle();
        args.putString(SCENE_KEY, scene);
        args.putSerializable(PARAMS_KEY, params);

        UnityFragment fragment = new UnityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static UnityFragment newSubjectPageFragment(String subjectId) {
        Logger.d(TAG, "newSubjectPageFragment() subjectId: " + subjectId);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", subjectId);
        return UnityFragment.newInstance(SUBJECT_PAGE_SCENE, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");

        Bundle args = getArguments();
        if (args != null) {
            // Keeps the current mScene when the arguments have no scene key.
            mScene = args.getString(SCENE_KEY, mScene);
            // Missing keys give null here, and the null checks below replace them with empty maps.
            mParams = (HashMap)args.getSerializable(PARAMS_KEY);
            mAnalyticsInfo = (HashMap)args.getSerializable(ANALYTICS_INFO_KEY);
        }
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // Added on every onCreate, replacing any "market" value that was passed in.
        mParams.put("market", getString(R.string.unity_market));
        if (mAnalyticsInfo == null) {
            mAnalyticsInfo = new HashMap<>();
        }

        mBackPressedListener = new OnBackPressedListener() {
            @Override
            public int onBackPressed() {
                Logger.d(TAG, "onBackPressed() " + getInstanceInfo() + ", shouldForwardBackEventToUnity: " + shouldForwardBackEventToUnity);
                // 0: Unity handles the back event, 1: the activity handles it
                if (shouldForwardBackEventToUnity) {
                    UnityPlayer.UnitySendMessage("Updater", "HandleBackEvent", "");
                    return 0;
                } else
                    return 1;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView() " + getInstanceInfo());

        getActivity().getWindow().takeSurface(null);
        getActivity().getWindow().setFormat(PixelFormat.RGB_565);

        // Every UnityFragment reuses the same application-wide player, so its existing view is
        // returned instead of a new one being built.
        mUnityPlayer = CalleRelApplication.mUnityPlayer;
        mUnityPlayer.windowFocusChanged(true);
        return mUnityPlayer.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart() " + getInstanceInfo());
        // AppInitFragment is excluded, so it never shows the loading screen or takes over back
        // presses.
        if (!(this instanceof AppInitFragment) && getActivity() != null) {
            ((GenericShellActivity) getActivity()).showLoadingScreen();
            ((GenericActivity)getActivity()).setOnBackPressedListenter(mBackPressedListener);
        }
        mParams.put("user_language", SessionController.getInstance().getCurrentUserLanguage());
        // Gives "false" on the first start and "true" on later starts after a resume, for example
        // when returning to this fragment; onResume removes the key again.
        mParams.put("back", String.valueOf(!initialLaunch));
        mParams.put("bar_type", getBarType());

        // Sent on every onStart, not only the first, so Unity navigates again each time the
        // fragment becomes visible.
        UnityPlayer.UnitySendMessage("Updater", "NavigateWithParameters", getNavigationParameters());
    }

    /**
     * Produces {"scene":…, "parameters":{…}} and adds "analytics_info" only when that map has
     * entries. A JSONException is only logged, so a partly built object can still be returned.
     */
    private String getNavigationParameters() {
        JSONObject json = new JSONObject();
        try {
            json.put(SCENE_KEY, mScene);
            json.put("parameters", new JSONObject(mParams));
            if (!mAnalyticsInfo.isEmpty())
                json.put("analytics_info", new JSONObject(mAnalyticsInfo));
        } catch (JSONException e) {
            Logger.d(TAG, "Error building json: ", e);
        }
        Logger.d(TAG, "getNavigationParameters(): " + json.toString());
        return json.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume() " + getInstanceInfo());

        // Unity is told to resume before the player itself resumes; onPause uses the same order
        // for pausing.
        UnityPlayer.UnitySendMessage("Updater", "Resume", "tag=" + getTag());
        mUnityPlayer.resume();
        // Cleared here so that any later onStart reports back=true and sends the key fresh.
        initialLaunch = false;
        mParams.remove("back");

        // Registered on each resume and unregistered in onPause with the same application context,
        // so the receiver is active only while the fragment is resumed.
        LocalBroadcastManager.getInstance(CalleRelApplication.getInstance().getApplicationContext()).registerReceiver(sessionUpdateReceiver, new IntentFilter("actionSessionUpdated"));
    }

    @Override
    protected boolean allowResumeSound() {
        return false;
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause() " + getInstanceInfo());

        UnityPlayer.UnitySendMessage("Updater", "Pause", "");
        mUnityPlayer.pause();

        LocalBroadcastManager.getInstance(CalleRelApplication.getInstance().getApplicationContext()).unregisterReceiver(sessionUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "onStop() " + getInstanceInfo());

        UnityPlayer.UnitySendMessage("Updater", "Stop", "");
        super.onStop();

        // Whichever scene was shown, the activity is put back to sensor landscape when the
        // fragment stops.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        ((GenericActivity)getActivity()).setOnBackPressedListenter(null);
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy() " + getInstanceInfo());
        UnityPlayer.UnitySendMessage("Updater", "Stop", "");
        super.onDestroy();
        // Only this fragment's reference is cleared; the shared player in CalleRelApplication is
        // kept.
        mUnityPlayer = null;

        ((GenericActivity) getActivity()).hideLoadingScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void toggleLanguage() {
        Logger.d(TAG, "toggleLanguage()");
        UnityPlayer.UnitySendMessage("Updater", "SetUserLanguage", SessionController.getInstance().getCurrentUserLanguage());
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public String getUnityScene() {
        return mScene;
    }

    /**
     * Turns forwarding off so the listener returns 1 and the activity runs its own back handling,
     * then turns it back on after the call returns.
     */
    public void navigateBack() {
        shouldForwardBackEventToUnity = false;
        if (getActivity() != null)
            getActivity().onBackPressed();
        shouldForwardBackEventToUnity = true;
    }

    private String getBarType() {
        // Horizontal takes priority when both bar sizes are positive; "default" is returned only
        // when both sizes are zero or less.
        if (DisplayHelper.getInstance().getHorizontalBarSize() > 0)	{
            return "horizontal";
        }

        if (DisplayHelper.getInstance().getVerticalBarSize() > 0) {
            return "vertical";
        }

        return "default";
    }

    private String getInstanceInfo() {
        return "scene: " + mScene + ", mParams: " + mParams.toString() + ", tag: " + getTag();
    }

    /**
     * Each fragment instance has its own receiver object, so every unregisterReceiver in onPause
     * matches the registerReceiver in onResume. On an "actionSessionUpdated" broadcast it tells
     * Unity that settings were saved.
     */
    BroadcastReceiver sessionUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "sessionUpdateReceiver onReceive()");
            UnityPlayer.UnitySendMessage("Updater", "NotifySettingsSaved", "");
        }
    };
}
