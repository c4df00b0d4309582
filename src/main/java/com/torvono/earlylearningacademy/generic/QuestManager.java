/*
 * Runs a repeating quest check for a time-limited master account while the session stays valid.
 * checkQuestInfo asks the server for quest info, and when a reward is pending it schedules
 * logSubmissionRunnable on a single-thread scheduler after the server's callback_seconds. That run
 * sends stored analytics events and re-logs in; handleQuestMessage then notifies observers with a
 * popup URL if the login message is the quest one, and calls checkQuestInfo again. The loop ends
 * when the server reports no pending reward (stored per user in preferences), when the session is
 * invalid, or once the schedule cap is passed; stop drops the shared instance so the next
 * getInstance starts fresh.
 */
package com.torvono.earlylearningacademy.generic;

import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.login.LoginDTO;
import com.torvono.earlylearningacademy.login.UserDTO;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.SharedPref;
import com.torvono.earlylearningacademy.utils.Utils;

import java.util.Observable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestManager extends Observable {

    public static final String TAG = QuestManager.class.getName();

    /**
     * Lazily created singleton; stop resets it to null, so the next getInstance builds a new
     * manager with a new scheduler and a check count of zero.
     */
    private static QuestManager instance = null;
    /**
     * Pending scheduled run; start cancels it before scheduling another, so start keeps at most
     * one run queued.
     */
    private ScheduledFuture handler;
    private ScheduledExecutorService scheduler;
    /**
     * Runs scheduled by this instance. The count starts at 0 and start accepts while it is <= 20,
     * so at most 21 runs are scheduled per instance.
     */
    private int questCheckCount;

    /**
     * Fallback wait used when the server's callback_seconds is 0.
     */
    private static final int QUEST_CHECK_DELAY_SEC = 30;
    private static final int QUEST_CHECK_MAX = 20;

    /**
     * The scheduler is created only together with a new instance, so every fresh manager gets its
     * own executor.
     */
    public static QuestManager getInstance() {
        if (instance == null) {
            instance = new QuestManager();
            instance.scheduler = Executors.newScheduledThreadPool(1);
        }
        return instance;
    }

    Runnable logSubmissionRunnable = new Runnable() {
        @Override
        public void run() {

            if (SessionController.isSessionValid()) {
                Logger.d(TAG, "logSubmissionRunnable - submit event logs");
                AnalyticsController.sendStoredEvents();
                Logger.d(TAG, "logSubmissionRunnable - relogin");
                // The next step of the loop, handleQuestMessage, runs only when relogin calls
                // onSuccess.
                SessionController.getInstance().relogin(new SessionController.Listener() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.d(TAG, "logSubmissionRunnable - relogin response: " + response);
                        handleQuestMessage();
                    }
                });
            } else {
                // An invalid session ends the loop and discards the manager.
                QuestManager.getInstance().stop();
            }
        }
    };


    public void handleQuestMessage() {

        if (SessionController.isSessionValid()) {
            String message = SessionController.getInstance().getMessage();
            Logger.d(TAG, "logSubmissionRunnable -  message: " + message);
            // Only the quest message leads to a popup lookup; any other message just goes on to
            // the next quest check.
            if (LoginDTO.LoginMessage.MESSAGE_QUEST.name().equals(message)) {
                String url = APIController.getInstance().getPopupMessage(message);
                if (!Utils.isEmpty(url)) {
                    Logger.d(TAG, "logSubmissionRunnable - triggerObservers: url: " + url);
                    // Observers receive the URL string as the notify argument.
                    triggerObservers(url);
                }
            } else {
                Logger.d(TAG, "logSubmissionRunnable - checkQuestInfo");
            }
            // Called in both branches, so each run re-queries the server and may schedule the next
            // run.
            checkQuestInfo();
        } else {
            QuestManager.getInstance().stop();
        }
    }

    private void start(int seconds) {
        // Once the cap is passed the call is ignored, which ends the loop.
        if (questCheckCount <= QUEST_CHECK_MAX) {
            if (handler != null) {
                handler.cancel(true);
            }

            if (SessionController.isSessionValid()) {
                // Example: callback_seconds 0 gives a 30 second wait, 45 gives 45.
                if (seconds == 0) {
                    seconds = QUEST_CHECK_DELAY_SEC;
                }
                Logger.d(TAG, "startPendingTasks seconds: " + seconds);
                handler = scheduler.schedule(logSubmissionRunnable, seconds, TimeUnit.SECONDS);
                questCheckCount++;
            } else {
                Logger.d(TAG, "startPendingTasks session is not valid");
                QuestManager.getInstance().stop();
            }
        }
    }


    /**
     * Teardown happens only when a run has been scheduled; with no handler the instance and
     * scheduler are kept.
     */
    public void stop() {
        Logger.d(TAG, "stopPeriodicTask");
        if (handler != null) {
            handler.cancel(true);
            scheduler.shutdownNow();
            handler = null;
            instance = null;
        }
    }

    public void triggerObservers(Object data) {
        // Observable delivers notifications only after setChanged, so it is called right before
        // each notify.
        setChanged();
        notifyObservers(data);
    }


    /**
     * Static so it can begin the loop with no scheduled run; it is also the step that each run
     * ends with.
     */
    public static void checkQuestInfo() {
        Logger.d(TAG, "checkQuestInfo");

        final UserDTO masterUser = SessionController.getInstance().getMasterAccountUser();

        // Quest checks apply only to a time-limited master account that has not expired.
        if (SessionController.isSessionValid() && masterUser.isTimeLimited() && !masterUser.isExpiredAccount()) {

            Logger.d(TAG, "time limited user");

            final SharedPref prefs = new SharedPref(CalleRelApplication.getInstance().getApplicationContext(), "com.torvono.earlylearningacademy.preferences");

            // A stored true for this user skips the request entirely, so a finished quest is not
            // queried again.
            boolean questCompleted = prefs.getBooleanPref("quest_completed_" + masterUser.userId, false);

            if (!questCompleted) {

                Logger.d(TAG, "QUEST NOT COMPLETED");

                APIController.Listener apiListener = new APIController.Listener() {
                    @Override
                    public void onSuccess(String response) {
                        int check_later_delay_seconds = 0;
                        boolean is_pending_reward = false;

                        try {
                            Logger.d(TAG, "onSuccess response: " + response);

                            JSONObject object = new JSONObject(response);
                            // JSONObject.get throws JSONException when the key is missing; that
                            // lands in the catch below, which neither schedules a run nor marks
                            // completion.
                            check_later_delay_seconds = (Integer) object.get("callback_seconds");

                            String isPending = (String) object.get("is_pending_reward");
                            // Only the exact string "YES" counts as pending; empty, "yes" or "NO"
                            // all mean no pending reward.
                            is_pending_reward = Utils.isEmpty(isPending) ? false : "YES".equals(isPending);

                            Logger.d(TAG, "isPendingReward " + is_pending_reward);

                            if (is_pending_reward) {
                                Logger.d(TAG, "kick of quest task");
                                QuestManager.getInstance().start(check_later_delay_seconds);

                            } else {
                                Logger.d(TAG, "mark quest as completed");
                                // Persisting completion makes later checkQuestInfo calls for this
                                // user stop before any request.
                                prefs.setPref("quest_completed_" + masterUser.userId, true);
                            }

                        } catch (JSONException e) {
                            Logger.d(TAG, "Error getting user quest info: " + e);
                        }
                    }
                };

                // The request takes no parameters; its result arrives in apiListener.
                APIController.getInstance().makeRequest(new APIRequest(APIController.getInstance().getEndpoints().userGetQuestInfo, new String[0], apiListener));
            } else {
                Logger.d(TAG, "QUEST COMPLETED");
            }
        }
    }
}
