package com.torvono.earlylearningacademy.controller;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the app's server: the endpoint URL, its parameters (a String[] or one String), an
 * optional JSON body and files to attach, and the listener that gets the reply.
 */
public class APIRequest {
    /**
     * The public constructors set at most one of params and paramString.
     */
    final String endpoint;
    final String[] params;
    final String paramString;
    final JSONObject body;
    final APIController.Listener listener;
    /** Attached files: form field name to file path. */
    final Map<String, String> attachments = new LinkedHashMap<>();

    public APIRequest(String endpoint, String[] params, APIController.Listener listener) {
        this(endpoint, params, null, null, listener);
    }

    public APIRequest(String endpoint, String params, APIController.Listener listener) {
        this(endpoint, null, params, null, listener);
    }

    public APIRequest(String endpoint, String[] params, JSONObject body, APIController.Listener listener) {
        this(endpoint, params, null, body, listener);
    }

    private APIRequest(String endpoint, String[] params, String paramString, JSONObject body, APIController.Listener listener) {
        this.endpoint = endpoint;
        this.params = params;
        this.paramString = paramString;
        this.body = body;
        this.listener = listener;
    }

    /**
     * A second file under the same name replaces the first.
     */
    public void addAttachment(String name, String filePath) {
        attachments.put(name, filePath);
    }
}
