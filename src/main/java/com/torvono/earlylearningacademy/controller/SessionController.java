/*
 * Keeps the logged-in session as one process-wide object. Login and relogin send requests through
 * APIController, and both share one reply handler: it parses the JSON into a LoginDTO, writes the
 * raw JSON to preferences and broadcasts the update, then calls the caller's listener. The
 * constructor restores that stored JSON, so a new instance starts from the last saved reply. A
 * SESSION_EXPIRED failure clears both the memory copy and the stored copy, while other failures
 * leave the session untouched. The getters read users, subscription and message from the held
 * LoginDTO and return null while there is none.
 */
package com.torvono.earlylearningacademy.controller;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.torvono.earlylearningacademy.aboutMe.UserUsageStatisticsDTO;
import com.torvono.earlylearningacademy.generic.CalleRelApplication;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.login.LoginDTO;
import com.torvono.earlylearningacademy.login.SubscriptionInfoDTO;
import com.torvono.earlylearningacademy.login.UserDTO;
import com.torvono.earlylearningacademy.utils.Logger;
import com.torvono.earlylearningacademy.utils.SharedPref;

import java.util.Locale;

/**
 * The login session. The server's session reply is kept in the "SessionSharedPreferences" file,
 * so a session survives a restart. Each new session is announced with the local broadcast
 * "actionSessionUpdated".
 */
public class SessionController {
    private static final String TAG = SessionController.class.getSimpleName();
    private static final String PREFS_FILE = "SessionSharedPreferences";
    private static final String PREF_SESSION = "session";
    /**
     * Failure code that ends the session; it is compared with equals on the constant, so a failure
     * with a null code never matches.
     */
    private static final String SESSION_EXPIRED = "SESSION_EXPIRED";
    public static final String ACTION_SESSION_UPDATED = "actionSessionUpdated";

    private static SessionController sInstance;
    private static CalleRelApplication sApplication;

    private LoginDTO mLoginDTO;
    /**
     * Held only in memory, unlike mLoginDTO, so every rebuilt instance starts with it null.
     */
    private UserUsageStatisticsDTO mCurrentUserUsageStatisticsDTO;

    /** Gets the outcome of a login or relogin; each caller overrides what it needs. */
    public static class Listener {
        public void onSuccess(String response) {
        }

        public void onFailure(GenericFailureDTO failure) {
        }
    }

    /** Reads back the stored session, if there is one. */
    SessionController() {
        // A missing key gives null, which leaves mLoginDTO null and hasSession false until a login
        // succeeds.
        String stored = prefs().getStringPref(PREF_SESSION, null);
        mLoginDTO = stored == null ? null : new Gson().fromJson(stored, LoginDTO.class);
    }

    /** The session of the running application (read again from its store for a new one). */
    public static synchronized SessionController getInstance() {
        // Synchronized so two threads cannot both see null and build two instances. A rebuild also
        // drops mCurrentUserUsageStatisticsDTO, because only the stored reply is restored.
        if (sInstance == null || sApplication != CalleRelApplication.getInstance()) {
            sApplication = CalleRelApplication.getInstance();
            sInstance = new SessionController();
        }
        return sInstance;
    }

    public static boolean isSessionValid() {
        return getInstance().hasSession();
    }

    boolean hasSession() {
        // A session needs all three: a parsed reply, a token in it, and a user found under
        // masterAccountUserId. A reply with a token but no matching master user counts as no
        // session.
        return mLoginDTO != null && mLoginDTO.token != null && getMasterAccountUser() != null;
    }

    String getToken() {
        return mLoginDTO == null ? null : mLoginDTO.token;
    }

    public void login(String userName, String password, Listener listener) {
        APIController api = APIController.getInstance();
        // User name and password go as the request's argument array, in that order; the reply
        // handling is shared with relogin.
        api.makeRequest(new APIRequest(api.getEndpoint("login"), new String[]{userName, password}, sessionListener(listener)));
    }

    /** Asks the server for the current session again, e.g. for a new message. */
    public void relogin(Listener listener) {
        APIController api = APIController.getInstance();
        // An empty argument array, so nothing in the arguments identifies the user; a successful
        // reply still replaces the stored session through the same handler.
        api.makeRequest(new APIRequest(api.getEndpoint("relogin"), new String[0], sessionListener(listener)));
    }

    private APIController.Listener sessionListener(final Listener listener) {
        return new APIController.Listener() {
            @Override
            public void onSuccess(String response) {
                // The memory copy is replaced before the broadcast, so receivers that call
                // getInstance already see the new session. Gson throws on a reply it cannot parse,
                // which skips the store, the broadcast and the listener.
                mLoginDTO = new Gson().fromJson(response, LoginDTO.class);
                prefs().setPref(PREF_SESSION, response);
                // Sent before the caller's listener runs, so receivers of actionSessionUpdated are
                // told even when the caller's onSuccess does nothing.
                LocalBroadcastManager.getInstance(CalleRelApplication.getInstance().getApplicationContext())
                        .sendBroadcast(new Intent(ACTION_SESSION_UPDATED));
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                Logger.d(TAG, "session failure: " + failure);
                // Only this code clears the session; a network error or any other refusal keeps
                // the current session in memory and in the store.
                if (SESSION_EXPIRED.equals(failure.code)) {
                    mLoginDTO = null;
                    // The stored copy is overwritten as well, so a later instance does not restore
                    // the expired reply.
                    prefs().setPref(PREF_SESSION, null);
                }
                listener.onFailure(failure);
            }
        };
    }

    private static SharedPref prefs() {
        // A new wrapper on every call over the same named file; nothing is cached in this class.
        return new SharedPref(CalleRelApplication.getInstance().getApplicationContext(), PREFS_FILE);
    }

    public UserDTO getCurrentUser() {
        // Looks up currentUserId among the reply's users, which can differ from the master account
        // user that hasSession checks.
        return mLoginDTO == null ? null : mLoginDTO.getUser(mLoginDTO.currentUserId);
    }

    public UserDTO getMasterAccountUser() {
        return mLoginDTO == null ? null : mLoginDTO.getUser(mLoginDTO.masterAccountUserId);
    }

    /** The current user's language, or the device's before anyone has logged in. */
    public String getCurrentUserLanguage() {
        UserDTO user = getCurrentUser();
        // A user whose language is null also falls back to the device language, e.g. "en" on a
        // device set to English.
        return user != null && user.language != null ? user.language : Locale.getDefault().getLanguage();
    }

    public String getCurrentUserAvatarURL() {
        UserDTO user = getCurrentUser();
        return user == null ? null : user.avatarUrl;
    }

    public SubscriptionInfoDTO getSubscriptionInfoDTO() {
        return mLoginDTO == null ? null : mLoginDTO.subscriptionInfo;
    }

    /** The session's message, a LoginDTO.LoginMessage name or empty. */
    public String getMessage() {
        return mLoginDTO == null ? null : mLoginDTO.message;
    }

    public UserUsageStatisticsDTO getCurrentUserUsageStatisticsDTO() {
        return mCurrentUserUsageStatisticsDTO;
    }

    public void setCurrentUserUsageStatisticsDTO(UserUsageStatisticsDTO userUsageStatisticsDTO) {
        mCurrentUserUsageStatisticsDTO = userUsageStatisticsDTO;
    }
}
