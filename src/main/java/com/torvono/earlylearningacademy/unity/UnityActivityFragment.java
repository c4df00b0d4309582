/*
 * Builds Unity fragments from a web-style URL. The URL path picks the Unity scene, and the query
 * parameters plus cookie-derived ids become the params map. Analytics fields are stored with them
 * as fragment arguments, which the base class reads in onCreate and sends to Unity on start.
 */
package com.torvono.earlylearningacademy.unity;

import android.os.Bundle;

import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to load Unity view.
 */

public class UnityActivityFragment extends UnityFragment {
    private static final String TAG = UnityActivityFragment.class.getSimpleName();

    public static UnityFragment newInstance(String url) {
        Logger.d(TAG, "newInstance() url: " + url);
        // The checks run in order, and the scene stays empty when none match; for example
        // "/puzzles/jigsaw?id=5" selects JigsawMain.
        String scene = "";
        if (url.contains("/puzzles/jigsaw")) {
            scene = JIGSAW_PUZZLE_SCENE;
        } else if (url.contains("/puzzles/cutout")) {
            scene = CUTOUT_PUZZLE_SCENE;
        } else if (url.contains("/bookplayer")) {
            scene = BOOK_PLAYER_SCENE;
        }

        Bundle args = new Bundle();
        // The literal keys "scene" and "params" match SCENE_KEY and PARAMS_KEY, which
        // UnityFragment.onCreate reads back.
        args.putString("scene", scene);
        HashMap<String, String> params = Utils.urlQueryParametersToMap(url);
        // Cookie fields overwrite query parameters with the same name, so a "pathid" in the URL is
        // replaced by the cookie-derived value.
        params.putAll(getCookieFields());
        args.putSerializable("params", params);
        args.putSerializable(ANALYTICS_INFO_KEY, AnalyticsController.getUnityAPIFields());

        UnityFragment fragment = new UnityActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always returns the three keys lastactivityarea, pathid and lessonid; lastactivityarea is
     * stored as read from the cookie, and the ids default to "0".
     */
    public static Map<String, String> getCookieFields() {
        Map<String, String> fields = new HashMap<>();

        String lastactivityarea = Utils.getCookie("lastactivityarea");
        String pathId = "0";
        String lessonId = "0";
        if (!Utils.isEmpty(lastactivityarea)) {
            if (lastactivityarea.equals("path") || lastactivityarea.equals("petpark") || lastactivityarea.equals("learningpath")) {
                pathId = Utils.getCookie("pathid");
                if (Utils.isEmpty(pathId)) {
                    pathId = "0";
                }
                String cookieLearningActivities = Utils.getCookie("learningActivities");
                // The cookie is split on the literal "ABC", and the second piece is used only when
                // there are at least three pieces; for example "7ABC12ABC3" gives lessonid "12".
                String[] learningActivities = cookieLearningActivities.split("ABC");
                if (learningActivities.length >= 3) {
                    lessonId = learningActivities[1];
                }
                if (Utils.isEmpty(lessonId)) {
                    lessonId = "0";
                }
            } else if (lastactivityarea.equals("myactivities") || lastactivityarea.equals("students_lessons") || lastactivityarea.equals("mylessons")) {
                // In these areas pathid stays "0", and the lesson id comes straight from the
                // cookie with no "0" fallback.
                lessonId = Utils.getCookie("teachers_lessons_id");
            } 
        }

        fields.put("lastactivityarea", lastactivityarea);
        fields.put("pathid", pathId);
        fields.put("lessonid", lessonId);

        return fields;
    }
}
