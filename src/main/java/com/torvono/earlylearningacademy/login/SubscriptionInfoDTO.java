package com.torvono.earlylearningacademy.login;

import com.google.gson.annotations.SerializedName;

/**
 * The account's subscription, as the session reports it.
 */
public class SubscriptionInfoDTO {
    /**
     * False when the session leaves the field out, since Gson keeps the default.
     */
    @SerializedName("is_subscribed")
    public boolean isSubscribed;
}
