/*
 * Gson mapping for a system action response: a message map whose lists are looked up under the
 * inform and restrict keys, with each entry carrying text, targeting bounds and display limits
 * that SystemActionHelper checks. An absent int field deserializes to 0. The helper reads 0 as no
 * bound for the OS and app ranges, and a display_max of 0 as never eligible to show again.
 */
package com.torvono.earlylearningacademy.systemAction;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.TreeMap;

public class SystemActionDTO {
    public final static String INFORM_KEY = "inform";
    public final static String RESTRICT_KEY = "restrict";
    /**
     * Action value that makes an inform popup open the market intent instead of opening the action
     * as a URI.
     */
    public final static String LOCATION_UPGRADE = "LOCATION_UPGRADE";

    @SerializedName("action")
    public Action action;

    public class Action {
        @SerializedName("message")
        public TreeMap<String, List<SystemActionMessageDTO>> messages;

        public class SystemActionMessageDTO {
            @SerializedName("identifier")
            public String identifier;

            @SerializedName("message")
            public String message;

            @SerializedName("image_bg")
            public String imageBg;

            /**
             * os_min and os_max are compared with Build.VERSION.SDK_INT; a value of 0 or less
             * means no bound.
             */
            @SerializedName("os_min")
            public int osMin;

            @SerializedName("os_max")
            public int osMax;

            @SerializedName("device")
            public String device;

            /**
             * Boxed Double: an absent api_vers stays null, which eligibleForMessage reads as no
             * required API version.
             */
            @SerializedName("api_vers")
            public Double apiVers;

            @SerializedName("app_vers_min")
            public int appVersMin;

            @SerializedName("app_vers_max")
            public int appVersMax;

            @SerializedName("action")
            public String action;

            @SerializedName("action_label")
            public String actionLabel;

            @SerializedName("exclusion")
            public String[] exclusion;

            @SerializedName("title")
            public String title;

            @SerializedName("display_max")
            public int displayMax;

            /**
             * Hours that must pass since the last display before an inform message may show again;
             * for example, 24 means 86,400,000 ms.
             */
            @SerializedName("repeat_freq")
            public int repeatFreq;
        }
    }
}
