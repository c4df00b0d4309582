/*
 * Screens set a static page area, and trackEvent stamps each event with that area, the current
 * time and a default source before adding it to one shared list. sendStoredEvents copies that list
 * under its lock, turns each event into JSON text and posts the array to the "analyticsEvents"
 * endpoint. On success it removes only the copied events, so events tracked while the request was
 * in flight stay for the next send. On failure, or while the API configuration is not loaded,
 * every event stays stored.
 */
package com.torvono.earlylearningacademy.analytics;

import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.utils.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the app's analytics events with the current page area and keeps them until
 * sendStoredEvents posts them to the server.
 */
public class AnalyticsController {
    private static final String TAG = AnalyticsController.class.getSimpleName();
    private static final String SOURCE_NATIVE = "android native";

    public enum LearningMode {FREE_PLAY, LEARNING_PATH}

    public enum AnalyticsType {LEGACY}

    /**
     * Null until setPageArea is first called. An event gets the value current when it is tracked,
     * not when it was built.
     */
    private static String sPageArea;
    /**
     * Every read and write of this list synchronizes on the list itself, because the network
     * callback in sendStoredEvents can run while screens keep tracking.
     */
    private static final List<Event> sStoredEvents = new ArrayList<>();

    public static void setPageArea(String pageArea) {
        sPageArea = pageArea;
    }

    public static String getPageArea() {
        return sPageArea;
    }

    /** Screens reached from the learning path are played in its mode; all others are free play. */
    public static LearningMode areaToLearningMode(String area) {
        // For example, "Home > Learning Path > Letters" lowercases to text that contains "learning
        // path" and gives LEARNING_PATH. A null area, or "Games", gives FREE_PLAY.
        return area != null && area.toLowerCase().contains("learning path") ? LearningMode.LEARNING_PATH : LearningMode.FREE_PLAY;
    }

    public static void trackEvent(Event event) {
        event.mPageArea = sPageArea;
        event.mTime = System.currentTimeMillis();
        // A source the caller already set is kept. Only a null source gets the native default, so
        // trackEvent(type, name, data, null) also ends up with the native source.
        if (event.mSource == null) {
            event.mSource = SOURCE_NATIVE;
        }
        Logger.d(TAG, "trackEvent() " + event.getName() + ", pageArea: " + sPageArea);
        synchronized (sStoredEvents) {
            sStoredEvents.add(event);
        }
    }

    public static void trackEvent(Event.EventType type, String name, Map<String, String> data, String source) {
        // Events built here are always LEGACY. A null data map simply leaves the context data
        // empty.
        Event event = new Event(name, AnalyticsType.LEGACY, type);
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                event.addContextData(entry.getKey(), entry.getValue());
            }
        }
        event.mSource = source;
        trackEvent(event);
    }

    public static void trackLinkClick(String linkName) {
        trackLinkClickData(linkName, null);
    }

    /**
     * For example, prefix "home" and linkName "play" record an action named "home:play".
     */
    public static void trackLinkClick(String linkName, String prefix) {
        trackLinkClick(prefix + ":" + linkName);
    }

    public static void trackLinkClickData(String linkName, Map<String, String> data) {
        trackEvent(Event.EventType.ACTION, linkName, data, SOURCE_NATIVE);
    }

    public static void trackAppEvent(String name) {
        trackEvent(Event.EventType.STATE, name, null, "android app");
    }

    /** What Unity's analytics need of the native side. */
    public static HashMap<String, String> getUnityAPIFields() {
        HashMap<String, String> fields = new HashMap<>();
        // The pageArea key is left out when no area has been set, so the map can be empty.
        if (sPageArea != null) {
            fields.put("pageArea", sPageArea);
        }
        return fields;
    }

    /** Posts the stored events, one JSON text each; they are dropped once the server has them. */
    public static void sendStoredEvents() {
        final List<Event> events;
        synchronized (sStoredEvents) {
            // The copy lets JSON building and the request work on a fixed set while other threads
            // keep adding to sStoredEvents.
            events = new ArrayList<>(sStoredEvents);
        }
        // Without the API configuration there is no endpoint URL, so the events are kept for a
        // later call instead of being dropped.
        if (events.isEmpty() || !APIController.getInstance().isAPIset()) {
            return;
        }
        String[] params = new String[events.size()];
        try {
            for (int i = 0; i < params.length; i++) {
                params[i] = events.get(i).toJSON().toString();
            }
        } catch (JSONException e) {
            Logger.e(TAG, "sendStoredEvents()", e);
            return;
        }
        APIController.getInstance().makeRequest(new APIRequest(APIController.getInstance().getEndpoint("analyticsEvents"), params,
                new APIController.Listener() {
                    @Override
                    public void onSuccess(String response) {
                        synchronized (sStoredEvents) {
                            // Event does not override equals, so removeAll matches by identity.
                            // Only the exact objects in the copy are removed.
                            sStoredEvents.removeAll(events);
                        }
                    }

                    @Override
                    public void onFailure(GenericFailureDTO failure) {
                        // The events stay in sStoredEvents and are sent again with the next call.
                        Logger.e(TAG, "sendStoredEvents() failed: " + failure);
                    }
                }));
    }
}
