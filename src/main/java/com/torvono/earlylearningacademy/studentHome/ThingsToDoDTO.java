/*
 * Gson mapping for a things-to-do payload: an array under things_to_do_info whose items each carry
 * an image path and a link URL.
 */
package com.torvono.earlylearningacademy.studentHome;

import com.google.gson.annotations.SerializedName;

public class ThingsToDoDTO {

    @SerializedName("things_to_do_info")
    public ThingsToDoItem[] thingsToDo;

    public class ThingsToDoItem {
        @SerializedName("image_path")
        public String imageUrl;

        @SerializedName("url")
        public String url;
    }
}
