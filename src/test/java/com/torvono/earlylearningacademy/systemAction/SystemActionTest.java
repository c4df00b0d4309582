/*
 * Tests pass SystemActionHelper action JSON with inform and restrict message lists and check which
 * message each call picks. A message qualifies when its api_vers is above the app's API 0.2 and
 * app version 1 lies within its app_vers_min and app_vers_max. A restrict message starts
 * SystemDisplayActivity and finishes the caller. The inform list passed to
 * showSystemRestrictiveMessage is what later showSystemInformativeMessage calls draw from; they
 * show PopupMessage fragments and count displays in SharedPref under displayCount_ plus the
 * identifier. The launch test instead takes its actions from the stub server file named by the
 * stubserver.actions property.
 */
package com.torvono.earlylearningacademy.systemAction;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.torvono.earlylearningacademy.AppStart;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.popups.PopupMessage;
import com.torvono.earlylearningacademy.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemActionTest {
    // The app is version 1 (manifest) and speaks API 0.2: a message is for it when it asks for a newer API.
    private static final String API_SAME = "{'identifier':'api_same','api_vers':0.2,'display_max':5}";
    /**
     * Needs app version 5 or higher, so it is skipped even though api_vers 1.0 is above 0.2.
     */
    private static final String APP_ABOVE_5 = "{'identifier':'app_above_5','api_vers':1.0,'app_vers_min':5,'display_max':5}";
    /**
     * The range 2 to 3 leaves out app version 1.
     */
    private static final String APP_2_TO_3 = "{'identifier':'app_2_to_3','api_vers':1.0,'app_vers_min':2,'app_vers_max':3,'display_max':5}";

    /**
     * An empty argument leaves that list as an empty array.
     */
    private static String actions(String informs, String restricts) {
        return "{'action':{'message':{'inform':[" + informs + "],'restrict':[" + restricts + "]}}}";
    }

    @After
    public void defaultData() {
        // Only the launch test sets this property; clearing it after each test keeps later
        // launches from reading the same actions file.
        System.clearProperty("stubserver.actions");
    }

    @Test
    public void startWithRestrictMessageOpensSystemDisplay() {
        // Set before launch so the startup reads the restrict file and opens SystemDisplayActivity
        // with that message's title and button text.
        System.setProperty("stubserver.actions", "system_action_restrict.json");
        AppStart.launch();

        assertTrue(AppStart.current instanceof SystemDisplayActivity);
        assertEquals("Time to update!", ((TextView) AppStart.current.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Update now", ((TextView) AppStart.current.findViewById(R.id.btnUpdate)).getText().toString());
    }

    @Test
    public void restrictShowsFirstMessageEligibleByApiAndAppVersion() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String eligible = "{'identifier':'app_1_to_3','title':'Blocked','api_vers':0.3,'app_vers_min':1,'app_vers_max':3}";

        // None of the three qualifies: 0.2 is not above the app's API, and the other two exclude
        // version 1, so the call returns false and the activity keeps running.
        assertFalse(SystemActionHelper.showSystemRestrictiveMessage(activity, actions("", API_SAME + "," + APP_ABOVE_5 + "," + APP_2_TO_3)));
        assertFalse(activity.isFinishing());

        // The last message has api_vers 0.3, above 0.2, and range 1 to 3, which holds 1; it is the
        // first that qualifies, so its identifier goes in the intent and the caller finishes.
        assertTrue(SystemActionHelper.showSystemRestrictiveMessage(activity, actions("", API_SAME + "," + APP_ABOVE_5 + "," + eligible)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemDisplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("app_1_to_3", started.getStringExtra("identifier"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void informShowsOneEligibleMessageWithinDisplayMaxAndRepeatFrequency() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Counts maxed as shown twice already, which is its display_max of 2.
        new SharedPref(RuntimeEnvironment.getApplication()).setPref("displayCount_maxed", 2);
        String maxed = "{'identifier':'maxed','api_vers':1.0,'display_max':2}";
        String daily = "{'identifier':'daily','title':'New games','api_vers':1.0,'display_max':2,'repeat_freq':24}";
        String second = "{'identifier':'second','api_vers':1.0,'display_max':1}";
        // The restrict list is empty; this call only hands over the inform list for the calls
        // below.
        SystemActionHelper.showSystemRestrictiveMessage(activity,
                actions(API_SAME + "," + APP_ABOVE_5 + "," + APP_2_TO_3 + "," + maxed + "," + daily + "," + second, ""));

        SystemActionHelper.showSystemInformativeMessage(activity);
        AppStart.settle(0);
        // The first three fail the version checks and maxed is at its limit, so daily is shown and
        // its count becomes 1.
        assertEquals("[New games]", popupTitles(activity).toString());
        assertEquals(1, new SharedPref(activity).getIntPref("displayCount_daily", 0));

        // daily waits 24 hours; the next eligible one shows, and then none is left
        SystemActionHelper.showSystemInformativeMessage(activity);
        SystemActionHelper.showSystemInformativeMessage(activity);
        AppStart.settle(0);
        // second has no title, so its popup's title argument is null; the third call adds no
        // popup, since daily waits 24 hours and second has reached its display_max of 1.
        assertEquals("[New games, null]", popupTitles(activity).toString());
    }

    @Test
    public void aMissingMessageKeyOrApiVersionIsNoMessage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String noApi = "{'identifier':'no_api','display_max':5}";
        // The message has no api_vers, and the JSON has no restrict key, so it is neither shown
        // now as restrictive nor later as a popup.
        assertFalse(SystemActionHelper.showSystemRestrictiveMessage(activity, "{'action':{'message':{'inform':[" + noApi + "]}}}"));
        SystemActionHelper.showSystemInformativeMessage(activity);
        AppStart.settle(0);
        assertTrue(popupTitles(activity).isEmpty());

        String eligible = "{'identifier':'blocked','api_vers':0.3}";
        // The message without api_vers is passed over and the next one, with 0.3, is shown.
        assertTrue(SystemActionHelper.showSystemRestrictiveMessage(activity, "{'action':{'message':{'restrict':[" + noApi + "," + eligible + "]}}}"));
    }

    /**
     * Collects the title argument of each PopupMessage in the activity's fragment manager, one
     * entry per popup shown.
     */
    private static List<String> popupTitles(FragmentActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupMessage) {
                titles.add(f.getArguments().getString("title"));
            }
        }
        return titles;
    }

    @Test
    public void versionComparesPartsAsNumbers() {
        // Parts compare as numbers: 1.0 equals 1, 0.2 is below 0.10 because 2 < 10, 1.2.1 is above
        // 1.2, and any version is above null.
        assertEquals(0, new Version("1.0").compareTo(new Version("1")));
        assertEquals(-1, new Version("0.2").compareTo(new Version("0.10")));
        assertEquals(1, new Version("1.2.1").compareTo(new Version("1.2")));
        assertEquals(1, new Version("0.2").compareTo(null));
    }
}
