/*
 * Gson mapping for a whats_new_info object that holds news activities in a TreeMap keyed by
 * string, plus a separate news_ids array.
 */
package com.torvono.earlylearningacademy.studentHome;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class WhatsNewDTO {

    public final static String TYPE_AGGREGATE = "aggregate";

    @SerializedName("whats_new_info")
    public WhatsNewInfo whatsNewInfo;


    public class WhatsNewInfo {

        @SerializedName("news_info")
        public TreeMap<String, WhatsNewActivity> newsInfo;

        @SerializedName("news_ids")
        public String[] news_ids;

        public class WhatsNewActivity {
            @SerializedName("activity_id")
            public String cid;

            @SerializedName("html5_image")
            public String imageUrl;

            @SerializedName("link")
            public String url;

            @SerializedName("news_id")
            public String news_id;



        }
    }
}
