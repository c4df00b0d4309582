/*
 * Parses system action responses and decides which server-sent messages to show.
 * showSystemRestrictiveMessage hands the inform list to APIController, then launches
 * SystemDisplayActivity for the first eligible restrict message and finishes the calling activity.
 * showSystemInformativeMessage later reads the informs from APIController and shows at most one
 * eligible popup per call. Informs also pass display-count and repeat-frequency checks, whose
 * state lives in SharedPref under keys suffixed with the message identifier. updateSavedInfo runs
 * after each display so the next check sees the new values.
 */
package com.torvono.earlylearningacademy.systemAction;

import static com.torvono.earlylearningacademy.systemAction.SystemActionDTO.INFORM_KEY;
import static com.torvono.earlylearningacademy.systemAction.SystemActionDTO.LOCATION_UPGRADE;
import static com.torvono.earlylearningacademy.systemAction.SystemActionDTO.RESTRICT_KEY;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.popups.PopupDialogFragment;
import com.torvono.earlylearningacademy.popups.PopupMessage;
import com.torvono.earlylearningacademy.systemAction.SystemActionDTO.Action.SystemActionMessageDTO;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.MarketHelper;
import com.torvono.earlylearningacademy.utils.SharedPref;
import com.torvono.earlylearningacademy.utils.Utils;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SystemActionHelper {
    private static final String TAG = SystemActionHelper.class.getSimpleName();

    /**
     * Returns true only when a restrict message has taken over the screen, in which case the
     * passed activity has already been finished. Returns false when the response is null or empty,
     * has no messages, or has no eligible restrict message.
     */
    public static boolean showSystemRestrictiveMessage(final FragmentActivity activity, String response) {
        Gson gson = new Gson();

        // Gson returns null for a null or empty response, and the check below treats that like a
        // response with no messages.
        SystemActionDTO system = gson.fromJson(response, SystemActionDTO.class);

        if (system != null  && system.action != null && system.action.messages != null) {

            // Store inform messages
            List<SystemActionMessageDTO> informs = system.action.messages.get(INFORM_KEY);
            // Either key may be missing from the message map; a missing key means no such messages.
            final int informsSize = informs != null ? informs.size() : 0;

            // Informs are stored before the restricts are examined, so they are saved even when a
            // restrict message takes over the screen.
            if (informsSize > 0) {
                APIController.getInstance().setSystemAction(informs);
            }

            // Show restrict message
            List<SystemActionMessageDTO> restricts = system.action.messages.get(RESTRICT_KEY);
            if (restricts == null) {
                return false;
            }

            // The loop returns as soon as it launches one message, so only the first eligible
            // restrict message is shown.
            for (final SystemActionMessageDTO message : restricts) {
                if (eligibleForMessage(message)) {
                    final String identifier = message.identifier;
                    final String title = message.title;
                    final String text = message.message;
                    final String actionLabel = message.actionLabel;
                    final String imageUrl = message.imageBg;

                    // Track restrict message displayed
                    trackMessage("restrictive", identifier);

                    Intent intent = new Intent(activity, SystemDisplayActivity.class);
                    // If a SystemDisplayActivity is already in the task, these flags clear the
                    // activities above it and reuse that instance instead of creating another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // These extra keys must match the ones SystemDisplayActivity reads in
                    // onCreate.
                    intent.putExtra("identifier", identifier);
                    intent.putExtra("title", title);
                    intent.putExtra("message", text);
                    intent.putExtra("actionLabel", actionLabel);
                    intent.putExtra("imageUrl", imageUrl);

                    activity.startActivity(intent);
                    // Finishing the caller removes it from the back stack, so pressing Back on the
                    // restrict screen does not return to it.
                    activity.finish();

                    return true;
                }
            }
        }

        return false;
    }

    public static void showSystemInformativeMessage(final FragmentActivity activity) {
        // Reads the informs held by APIController, which showSystemRestrictiveMessage fills when a
        // response contains any.
        List<SystemActionMessageDTO> informs = APIController.getInstance().getSystemActionMessages();

        // Handle Inform messages
        for (final SystemActionMessageDTO message : informs) {

            // 1. Check if this message pertains to this app, OS and user
            // 2. Check if it was last shown, how many times,its freq of display and compare
            if (eligibleForMessage(message) && eligibleForMessageRepeat(message)) {
                final String identifier = message.identifier;
                final String title = message.title;
                final String text = message.message;
                final String actionLabel = message.actionLabel;

                // Default action label
                String label = activity.getString(R.string.update);

                // Track inform message displayed
                trackMessage("informative", identifier);

                if (!Utils.isEmpty(actionLabel)) {
                    label = actionLabel;
                }

                PopupMessage popupMessage = PopupMessage.newInstance(title, text, true, label);
                popupMessage.setOnAffirmListener(new PopupDialogFragment.OnAffirmListener() {
                    @Override
                    public void onAffirm() {
                        Logger.d(TAG, "onAffirm() identifier: " + identifier + ", action: " + message.action);

                        trackEvent("system message android:informative:" + identifier + ":ok");

                        // An empty action only closes the popup. LOCATION_UPGRADE opens the market
                        // intent when MarketHelper returns one, and any other value is opened as a
                        // URI with ACTION_VIEW.
                        if (!Utils.isEmpty(message.action)) {
                            if (LOCATION_UPGRADE.equals(message.action)) {
                                Intent intent = MarketHelper.getMarketIntent(activity);

                                if (intent != null) {
                                    activity.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // If no installed app handles the parsed URI, startActivity throws
                                // ActivityNotFoundException.
                                intent.setData(Uri.parse(message.action));
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
                popupMessage.setOnDeclineListener(new PopupDialogFragment.OnDeclineListener() {
                    @Override
                    public void onDecline() {
                        trackEvent("system message android:informative:" + identifier + ":dismiss");
                    }
                });
                popupMessage.show(activity.getSupportFragmentManager(), null);

                // Track inform message displayed
                String link = "native member::native system message::informative::" + identifier;
                AnalyticsController.trackEvent(
                        new Event(
                                link,
                                AnalyticsController.AnalyticsType.LEGACY,
                                Event.EventType.STATE));

                // The count and timestamp are saved as soon as the popup is shown, not when the
                // user answers it, so a dismissed popup still counts toward display_max.
                updateSavedInfo(message);
                // Stops after the first message shown, so at most one inform popup appears per
                // call even when several are eligible.
                break;
            }
        }
    }

    /**
     * Adds one to the stored display count and records the current time in epoch milliseconds.
     * Both use keys suffixed with the identifier, so identifier abc uses displayCount_abc and
     * lastDisplayDate_abc, the same keys eligibleForMessageRepeat reads.
     */
    private static void updateSavedInfo(SystemActionMessageDTO inform) {
        SharedPref sharedPref = new SharedPref(CalleRelApplication.getInstance().getApplicationContext());
        final String DISPLAY_COUNT = "displayCount".concat("_" + inform.identifier);
        final String LAST_DISPLAYED_DATE = "lastDisplayDate".concat("_" + inform.identifier);

        long currentTimestamp = new Date().getTime();

        int displayCount = sharedPref.getIntPref(DISPLAY_COUNT, 0);

        //Track current timestamp
        sharedPref.setPref(LAST_DISPLAYED_DATE, currentTimestamp);

        //Increment the display count
        displayCount++;
        sharedPref.setPref(DISPLAY_COUNT, displayCount);
    }

    /**
     * is this message meant for this version (0 or less means no bound)
     */
    private static boolean isTargetVer(int currentVer, int minVer, int maxVer) {
        // Example: with min 21, max 0 and current 23, the first clause fails and the third passes.
        // With min 0, max 25 and current 23, the second clause passes because 23 lies within
        // 0..25.
        return ((minVer <= 0 && maxVer <= 0) ||
                (currentVer >= minVer && currentVer <= maxVer) ||
                (currentVer > minVer && maxVer == 0));
    }

    /**
     * does the current api version meet the given required api version
     */
    private static boolean isRequiredApiVersions(double apiVersion) {
        // The current value is fixed at 0.2, and the required double also goes through
        // String.valueOf, so 1.0 becomes "1.0". Very small or very large doubles render with an
        // exponent, such as "1.0E-4", which the Version constructor rejects with
        // IllegalArgumentException.
        String strCurrApiVersion = String.valueOf(0.2);
        String strApiVers = String.valueOf(apiVersion);

        Version currentApiVers = new Version(strCurrApiVersion);
        Version apiVers = new Version(strApiVers);

        // Returns whether current api is greater than or equal to min api version
        return (currentApiVers.compareTo(apiVers) >= 0);
    }

    /**
     * user message eligibility logic
     */
    private static boolean eligibleForMessage(SystemActionMessageDTO message) {
        boolean isEligible;

        Logger.d(TAG, "eligibleForMessage() identifier: " + message.identifier);

        //if the user meets the version requirement; a message without api_vers requires none
        boolean userEligible = message.apiVers == null || isRequiredApiVersions(message.apiVers);
        Logger.d(TAG, "- does this user meet the system required api: " + userEligible);

        // The app version code is checked against app_vers_min and app_vers_max using the same
        // bound rules as the OS range below.
        boolean appEligible = isTargetVer(CalleRelApplication.appVersionCode, message.appVersMin, message.appVersMax);
        Logger.d(TAG, "- is the message targeting this app version " + CalleRelApplication.appVersionCode + " " + appEligible);

        boolean osEligible = isTargetVer(Build.VERSION.SDK_INT, message.osMin, message.osMax);
        Logger.d(TAG, "- is the message targeting this OS version " + Build.VERSION.SDK_INT + " " + osEligible);

        isEligible = (!userEligible && appEligible && osEligible);

        Logger.d(TAG, "- isEligible " + isEligible);
        return isEligible;
    }

    /**
     * Allows a repeat only when the stored display count is still below display_max and at least
     * repeat_freq hours have passed since the last stored display.
     */
    private static boolean eligibleForMessageRepeat(SystemActionMessageDTO message) {
        boolean isEligible;
        final String DISPLAY_COUNT = "displayCount".concat("_" + message.identifier);
        final String LAST_DISPLAYED_DATE = "lastDisplayDate".concat("_" + message.identifier);

        SharedPref sharedPref = new SharedPref(CalleRelApplication.getInstance().getApplicationContext());

        //get current timestamp
        long currentTimestamp = new Date().getTime();

        //Get last timestamp
        long lastShownTimestamp = sharedPref.getLongPref(LAST_DISPLAYED_DATE, 0L);

        //get message display count
        int displayCount = sharedPref.getIntPref(DISPLAY_COUNT, 0);

        //determine if message can display again based on the display_max
        boolean canShowAgain = (message.displayMax > 0 && displayCount < message.displayMax);

        // A message that was never shown has a stored time of 0, so the difference is the full
        // epoch time and any repeat_freq is met.
        long differenceInMilliseconds = (currentTimestamp - lastShownTimestamp);

        //Checks to see if the repeat_freq hours has passed
        boolean repeatFreqElapsed = differenceInMilliseconds  >= (message.repeatFreq * 60L * 60 * 1000);

        // Example: with repeat_freq 24, a message shown 2 of display_max 3 times and last shown 25
        // hours ago gives true. With display_max 0 the result is false no matter how long ago it
        // was shown.
        isEligible = canShowAgain && repeatFreqElapsed;

        // The log converts the gap to minutes, while repeat_freq stays in hours.
        Logger.i(
                TAG,
                String.format(
                        "Message ID: %s with a repeat frequency of %d was last shown %d minutes ago. Eligible for repeat: %s.",
                        message.identifier,
                        message.repeatFreq,
                        TimeUnit.MILLISECONDS.toMinutes(differenceInMilliseconds),
                        isEligible));

        return isEligible;
    }

    /**
     * Track Message display
     */
    private static void trackMessage(String type, String id) {
        // The callers here pass restrictive or informative as the type, giving names such as
        // "system message android:informative:" followed by the identifier.
        String linkName = "system message android:" + type + ":" + id;
        AnalyticsController.trackAppEvent(linkName);
    }

    /**
     * Track Event
     */
    private static void trackEvent(final String linkName) {
        AnalyticsController.trackLinkClick(linkName);
    }

    /**
     * logs the eligibility of the restrict messages in the bundled test json
     */
    public static void testSystemAction() {
        // Reads a bundled asset and expects it to contain an action with a restrict list; the
        // results are only logged, and nothing is shown or stored.
        String testFile = "json/system_action_test.json";
        String jsonTest = Utils.getStringFromAsset(testFile);

        Gson gson = new Gson();

        SystemActionDTO system = gson.fromJson(jsonTest, SystemActionDTO.class);

        List<SystemActionMessageDTO> messages = system.action.messages.get("restrict");

        for (SystemActionMessageDTO message : messages) {
            Logger.i(TAG, "-----------------------------------------------------------");

            Logger.i(TAG, "Message: " + message.identifier + " eligible for message " + eligibleForMessage(message));

            Logger.i(TAG, "-----------------------------------------------------------");
        }
    }
}
