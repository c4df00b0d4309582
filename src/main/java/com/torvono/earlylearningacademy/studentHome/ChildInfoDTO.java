/*
 * Gson fills this from the reply's child_info object; its one flag tells whether the child has a
 * custom username audio.
 */
package com.torvono.earlylearningacademy.studentHome;

import com.google.gson.annotations.SerializedName;

/**
 * The child part of the homepage reply.
 */
public class ChildInfoDTO {

    @SerializedName("child_info")
    public ChildInfo childInfo;

    public static class ChildInfo {
        @SerializedName("has_custom_username_audio")
        public boolean hasCustomUsernameAudio;
    }
}
