/*
 * One controller tracks a single run of an activity. startABCActivity stores the params, records
 * the page area, tracks a "start" event and posts activityStart. endABCActivity acts at most once
 * after each start: it tracks "end" and posts activityEnd with the cId and the result. It then
 * parses the reply into a GameTrackerDTO and hands it to the shell activity in front.
 * startABCActivity must run before endABCActivity, because the end reads mParams, and
 * cancelABCActivity makes a later end do nothing.
 */
package com.torvono.earlylearningacademy.controller;

import android.app.Activity;

import com.google.gson.Gson;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericShellActivity;
import com.torvono.earlylearningacademy.ticketMachine.GameTrackerDTO;
import com.torvono.earlylearningacademy.utils.Logger;

/**
 * One run of a learning activity. Its start and end are reported to the server, which counts the
 * tickets the activity earns; once an end is counted, the shell shows them in its ticket machine.
 */
public class ABCActivityController {
    private static final String TAG = ABCActivityController.class.getSimpleName();

    /** The page area the current activity was started from. */
    private static String sCurrentActivityLastArea;

    private Params mParams;
    /**
     * Together with mIsCompleted this gates the end. For example, start, end, end posts one end,
     * and start, cancel, end posts none.
     */
    private boolean mIsStarted;
    private boolean mIsCompleted;

    public static class Params {
        public String cId;
        public String groupId;
        public String pathId;
        public String lessonId;
        public boolean trackEvent;
    }

    public static String getCurrentActivityLastArea() {
        return sCurrentActivityLastArea;
    }

    public void startABCActivity(Params params) {
        Logger.d(TAG, "startABCActivity() cId: " + params.cId + ", groupId: " + params.groupId);
        mParams = params;
        mIsStarted = true;
        mIsCompleted = false;
        sCurrentActivityLastArea = AnalyticsController.getPageArea();
        trackEvent("start");
        // The plain Listener ignores both the reply and any failure of the start request.
        makeRequest("activityStart", new String[]{params.cId, params.groupId, params.pathId, params.lessonId},
                new APIController.Listener());
    }

    /** Ends the started activity; result is what the activity reports with its end. */
    public void endABCActivity(String result) {
        Logger.d(TAG, "endABCActivity() started: " + mIsStarted + ", completed: " + mIsCompleted);
        if (!mIsStarted || mIsCompleted) {
            return;
        }
        // The flag is set before the request goes out, so a second end while the first is still in
        // flight returns at the guard above.
        mIsCompleted = true;
        trackEvent("end");
        // Only the cId and the result go to the end endpoint; the group, path and lesson ids go
        // only with the start.
        makeRequest("activityEnd", new String[]{mParams.cId, result}, new APIController.Listener() {
            @Override
            public void onSuccess(String response) {
                GameTrackerDTO gameInfo = new Gson().fromJson(response, GameTrackerDTO.class);
                Activity activity = CalleRelApplication.getInstance().getCurrentActivity();
                // When the front activity is not a shell, or is finishing, the server still counts
                // the tickets but the ticket machine is not shown.
                if (activity instanceof GenericShellActivity && !activity.isFinishing()) {
                    ((GenericShellActivity) activity).showTicketMachine(gameInfo);
                }
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                Logger.e(TAG, "endABCActivity() failure: " + failure);
            }
        });
    }

    /** Drops an activity that is left before its end; it earns nothing. */
    public void cancelABCActivity() {
        Logger.d(TAG, "cancelABCActivity() completed: " + mIsCompleted);
        // mIsCompleted is left as it was, so isActivityCompleted still reports an earlier
        // completed run after a cancel.
        mIsStarted = false;
    }

    public boolean isActivityCompleted() {
        return mIsCompleted;
    }

    private void trackEvent(String action) {
        // The flag turns off only the analytics events. The start and end requests are made either
        // way.
        if (mParams.trackEvent) {
            Event event = new Event("native member::native activities::activity " + action);
            event.addContextData("cId", mParams.cId);
            event.addContextData("groupId", mParams.groupId);
            AnalyticsController.trackEvent(event);
        }
    }

    private static void makeRequest(String endpoint, String[] params, APIController.Listener listener) {
        APIController api = APIController.getInstance();
        // Before the API configuration loads, getEndpoint returns null, and makeRequest then
        // reports NO_ENDPOINT to the listener without any network call.
        api.makeRequest(new APIRequest(api.getEndpoint(endpoint), params, listener));
    }
}
