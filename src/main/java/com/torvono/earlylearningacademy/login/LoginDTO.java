package com.torvono.earlylearningacademy.login;

import com.google.gson.annotations.SerializedName;

/**
 * A login session as the server hands it out: every user of the account, which one is the master
 * account user and which the current user, the subscription and a message for the app.
 */
public class LoginDTO {

    /** Where a user goes after login: the destinations the app has screens for. */
    public enum LoginGoTos {
        /**
         * handleGoToNavigation picks these by exact name, so a rename must match the server's
         * login_go_to values.
         */
        STUDENT_HOME, BASICS, FARM_SCENE, ZOO_SCENE, CLASSROOM_SCENE, ASSESSMENT_SCENE
    }

    /** Messages a session can carry; each names a popup page of the API configuration. */
    public enum LoginMessage {
        MESSAGE_QUEST
    }

    @SerializedName("token")
    public String token;

    @SerializedName("users")
    public UserDTO[] users;

    @SerializedName("master_account_user_id")
    public String masterAccountUserId;

    @SerializedName("current_user_id")
    public String currentUserId;

    @SerializedName("subscription_info")
    public SubscriptionInfoDTO subscriptionInfo;

    @SerializedName("message")
    public String message;

    /** The user of the account with the given id, or null. */
    public UserDTO getUser(String userId) {
        // A session without users finds no one.
        if (users != null) {
            for (UserDTO user : users) {
                // Every listed user needs a userId or this throws. The first match wins, and a
                // null id matches no one.
                if (user.userId.equals(userId)) {
                    return user;
                }
            }
        }
        return null;
    }
}
