/*
 * One shared instance holds the server configuration that loadAPI fetches. Until that
 * configuration loads, endpoint, domain and popup lookups return null. makeRequest builds the form
 * fields (params, body, token) from an APIRequest, or a multipart body when files are attached. It
 * posts them through Volley with no cache and no retry, and handleReply unwraps the JSON envelope
 * for the request's Listener. An HTTP reply that is not JSON, or that has success false, becomes
 * onFailure. An HTTP error status becomes onFailure with the status as its code, and no reply at
 * all becomes onError.
 */
package com.torvono.earlylearningacademy.controller;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.systemAction.SystemActionDTO;
import com.torvono.earlylearningacademy.utils.Config;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's server API: the configuration that the server hands out at start (endpoint URLs,
 * domains, popup messages, system actions), and the requests made to its endpoints.
 * A request is a form POST (params = JSON array of the String[] or the String, body, token), or
 * multipart when files are attached; the reply is {"success":true,"response":..,"layout":..} or
 * {"success":false,"code":..,"message":..}.
 */
public class APIController {
    private static final String TAG = APIController.class.getSimpleName();
    /**
     * Each request gets 15 seconds. With the retry policy set to 0 retries, this is the only
     * attempt.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Marks the start of each part and the end of the body built in multipart(), and is repeated
     * in the Content-Type header.
     */
    private static final String BOUNDARY = "----APIRequestBoundary";

    private static APIController sInstance;

    private APIConfig mConfig;
    /**
     * Starts as an empty Endpoints, so every URL field is null until loadAPI succeeds.
     */
    private Endpoints mEndpoints = new Endpoints();
    /**
     * Holds the list last passed to setSystemAction, stored as given.
     */
    private List<SystemActionDTO.Action.SystemActionMessageDTO> mSystemActionMessages = new ArrayList<>();

    /** Gets the reply of a request; each caller overrides what it needs. */
    public static class Listener {
        public void onSuccess(String response) {
        }

        /** A reply with a layout part; unless overridden it goes on to onSuccess(response). */
        public void onSuccess(String response, String layout) {
            // A caller that overrides only onSuccess(String) gets every successful reply, with the
            // layout dropped.
            onSuccess(response);
        }

        public void onFailure(GenericFailureDTO failure) {
        }

        /** No reply came (a network error); unless overridden it goes on to onFailure. */
        public void onError(Exception error) {
            // String.valueOf keeps the message text as "null" when no error object is given.
            onFailure(new GenericFailureDTO("NETWORK", String.valueOf(error)));
        }
    }

    /** The endpoint URLs the screens use by name. */
    public static class Endpoints {
        public String homepageUrl;
        public String userGetQuestInfo;
        public String userGetUsageStatistics;
        public String holidayCardURL;
        public String uploadCardRecordingUrl;
        public String uploadActivityRecordingUrl;
    }

    private static class APIConfig {
        @SerializedName("endpoints")
        Map<String, String> endpoints;

        @SerializedName("domains")
        Map<String, String> domains;

        @SerializedName("popup_messages")
        Map<String, String> popupMessages;
    }

    /**
     * Synchronized so the lazily created instance is built at most once in the process.
     */
    public static synchronized APIController getInstance() {
        if (sInstance == null) {
            sInstance = new APIController();
        }
        return sInstance;
    }

    /** Asks the server for the API configuration; the listener gets the whole reply. */
    public void loadAPI(final Listener listener) {
        // The config URL comes from a string resource and is passed through Config.constructUrl
        // like other app URLs.
        String url = Config.getInstance().constructUrl(CalleRelApplication.getInstance().getString(R.string.api_config_url));
        // An empty array means the params field is sent as "[]".
        makeRequest(new APIRequest(url, new String[0], new Listener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                mConfig = gson.fromJson(response, APIConfig.class);
                // The endpoints map is written back to JSON and read into Endpoints, so a key that
                // matches a field name fills that field. For example, "homepageUrl" fills
                // homepageUrl; keys with no field are ignored, and fields with no key stay null.
                mEndpoints = gson.fromJson(gson.toJson(mConfig.endpoints), Endpoints.class);
                // The listener receives the raw response text, not the parsed configuration.
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                Logger.e(TAG, "loadAPI() failure: " + failure);
                listener.onFailure(failure);
            }
        }));
    }

    public boolean isAPIset() {
        return mConfig != null;
    }

    public Endpoints getEndpoints() {
        return mEndpoints;
    }

    public String getEndpoint(String key) {
        // Null before the configuration loads and for any key it does not contain. makeRequest
        // turns a null endpoint into NO_ENDPOINT.
        return isAPIset() ? mConfig.endpoints.get(key) : null;
    }

    public String getDomain(String key) {
        return isAPIset() ? mConfig.domains.get(key) : null;
    }

    /** The page URL of a LoginDTO.LoginMessage name. */
    public String getPopupMessage(String messageName) {
        return isAPIset() ? mConfig.popupMessages.get(messageName) : null;
    }

    public String getCDN(String path) {
        return onDomain("cdn", path);
    }

    public String getCDNContent(String path) {
        return onDomain("cdn_content", path);
    }

    public String getRealCDN(String path) {
        return onDomain("real_cdn", path);
    }

    /** A path as a URL on the domain of the key; a URL with a scheme stays as it is. */
    private String onDomain(String key, String path) {
        String domain = getDomain(key);
        // A path with "://" is already a full URL and is returned as given. A missing domain also
        // leaves the path unchanged.
        if (path == null || path.contains("://") || domain == null) {
            return path;
        }
        // One trailing slash is removed from the domain and one leading slash from the path, so
        // the result always has exactly one slash between them. For example, domain "d/" and path
        // "/img/a.png" give "d/img/a.png".
        return domain.replaceAll("/$", "") + "/" + path.replaceAll("^/", "");
    }

    public void setSystemAction(List<SystemActionDTO.Action.SystemActionMessageDTO> messages) {
        mSystemActionMessages = messages;
    }

    public List<SystemActionDTO.Action.SystemActionMessageDTO> getSystemActionMessages() {
        return mSystemActionMessages;
    }

    public void makeRequest(final APIRequest request) {
        Logger.d(TAG, "makeRequest() " + request.endpoint);
        final Listener listener = request.listener;
        // The listener is told synchronously and nothing is sent.
        if (request.endpoint == null) {
            listener.onFailure(new GenericFailureDTO("NO_ENDPOINT", "the API configuration has no such endpoint"));
            return;
        }
        final Map<String, String> fields = new HashMap<>();
        if (request.params != null) {
            // When a String[] is given it wins over paramString. For example, {"a","b"} is sent as
            // ["a","b"].
            fields.put("params", new JSONArray(Arrays.asList(request.params)).toString());
        } else if (request.paramString != null) {
            fields.put("params", request.paramString);
        }
        if (request.body != null) {
            fields.put("body", request.body.toString());
        }
        // The session token is added to every request while one exists, including the config load.
        if (SessionController.getInstance().getToken() != null) {
            fields.put("token", SessionController.getInstance().getToken());
        }
        final byte[] multipart;
        try {
            // Each attached file is read whole into memory here. A file that can't be read gives
            // NO_FILE, and no request is sent.
            multipart = request.attachments.isEmpty() ? null : multipart(fields, request.attachments);
        } catch (IOException e) {
            listener.onFailure(new GenericFailureDTO("NO_FILE", e.toString()));
            return;
        }

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, request.endpoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String reply) {
                        handleReply(reply, listener);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No networkResponse means no HTTP reply came at all, as with a timeout or
                        // no connection. A reply with an error status becomes a failure whose code
                        // is that status, such as "500".
                        if (error.networkResponse == null) {
                            listener.onError(error);
                        } else {
                            listener.onFailure(new GenericFailureDTO(String.valueOf(error.networkResponse.statusCode), String.valueOf(error)));
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }

            @Override
            public String getBodyContentType() {
                return multipart == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return multipart == null ? super.getBody() : multipart;
            }
        };
        // Caching is off so each POST reaches the server.
        volleyRequest.setShouldCache(false);
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        VolleySingleton.getInstance().getRequestQueue().add(volleyRequest);
    }

    private static void handleReply(String reply, Listener listener) {
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (JSONException e) {
            listener.onFailure(new GenericFailureDTO("BAD_REPLY", e.getMessage()));
            return;
        }
        // optBoolean gives false when "success" is missing, so a reply without it is treated as a
        // failure.
        if (json.optBoolean("success")) {
            Object layout = json.opt("layout");
            // The response is passed on as text: an object or array as its JSON, and a missing key
            // as "null". The layout is null only when its key is absent.
            listener.onSuccess(String.valueOf(json.opt("response")), layout == null ? null : layout.toString());
        } else {
            // optString gives an empty string for a missing code or message.
            listener.onFailure(new GenericFailureDTO(json.optString("code"), json.optString("message")));
        }
    }

    /** The form fields and the attached files as a multipart/form-data body. */
    private static byte[] multipart(Map<String, String> fields, Map<String, String> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            // The filename sent is the form field name, not the file's own name, and every file is
            // sent as application/octet-stream.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // try-with-resources closes the file even when a read fails. The file is copied in 8
            // KB chunks.
            try (InputStream in = new FileInputStream(file.getValue())) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends with "--", which marks the end of the multipart body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
