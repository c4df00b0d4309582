/*
 * Holds an event's name, analytics type, event type, learning mode and context data.
 * AnalyticsController fills the package-private source, page area and time fields when the event
 * is tracked. toJSON turns the whole event into the object that sendStoredEvents posts.
 */
package com.torvono.earlylearningacademy.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event: a page state or a user action, with its context data.
 */
public class Event {

    public enum EventType {STATE, ACTION}

    private final String mName;
    private final AnalyticsController.AnalyticsType mAnalyticsType;
    private final EventType mEventType;
    private AnalyticsController.LearningMode mLearningMode;
    /**
     * Adding a key that is already present replaces its value, so the last addContextData for a
     * key wins.
     */
    private final Map<String, String> mContextData = new HashMap<>();
    /**
     * These three fields are package-private so AnalyticsController.trackEvent can set them
     * directly.
     */
    String mSource;
    String mPageArea;
    long mTime;

    public Event(String name) {
        this(name, AnalyticsController.AnalyticsType.LEGACY, EventType.STATE);
    }

    public Event(String name, AnalyticsController.AnalyticsType analyticsType, EventType eventType) {
        mName = name;
        mAnalyticsType = analyticsType;
        mEventType = eventType;
    }

    public String getName() {
        return mName;
    }

    public void addContextData(String key, String value) {
        mContextData.put(key, value);
    }

    public void setLearningMode(AnalyticsController.LearningMode learningMode) {
        mLearningMode = learningMode;
    }

    /** The same event, for the given analytics type. */
    public Event copyFor(AnalyticsController.AnalyticsType analyticsType) {
        // The copy leaves page area and time unset. They are filled in only when the copy itself
        // is tracked.
        Event event = new Event(mName, analyticsType, mEventType);
        event.mLearningMode = mLearningMode;
        event.mContextData.putAll(mContextData);
        event.mSource = mSource;
        return event;
    }

    JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", mName);
        json.put("analyticsType", mAnalyticsType);
        json.put("eventType", mEventType);
        // Android's JSONObject.put removes the key for a null value, so an unset learning mode,
        // page area or source leaves that key out of the JSON.
        json.put("learningMode", mLearningMode);
        json.put("pageArea", mPageArea);
        json.put("source", mSource);
        json.put("time", mTime);
        // Context data goes out as a nested object of string pairs rather than as flat top-level
        // keys.
        json.put("contextData", new JSONObject(mContextData));
        return json;
    }
}
