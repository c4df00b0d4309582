package com.torvono.earlylearningacademy.login;

import com.google.gson.annotations.SerializedName;

/**
 * A user of the account: who it is, where it goes after login, and what kind of account it has.
 */
public class UserDTO {
    private static final String ACCOUNT_DEMO = "demo";
    private static final String ACCOUNT_LIBRARY = "library";

    @SerializedName("user_id")
    public String userId;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("language")
    public String language;

    @SerializedName("avatar_url")
    public String avatarUrl;

    /** A LoginDTO.LoginGoTos name. */
    @SerializedName("login_go_to")
    public String mLoginGoTo;

    @SerializedName("account_type")
    public String accountType;

    @SerializedName("time_limited")
    public boolean timeLimited;

    /** When a time-limited account ends, in milliseconds since 1970. */
    @SerializedName("expiration_date")
    public long expirationDate;

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public boolean isExpiredAccount() {
        // Only time-limited accounts expire. The check uses the device clock, so changing that
        // clock changes the answer.
        return timeLimited && expirationDate < System.currentTimeMillis();
    }

    public boolean isDemoAccount() {
        // Constant first, so a missing account type is neither demo nor library.
        return ACCOUNT_DEMO.equals(accountType);
    }

    public boolean isLibraryAccount() {
        return ACCOUNT_LIBRARY.equals(accountType);
    }
}
