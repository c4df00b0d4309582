/*
 * Gson model of an animation JSON file: a tag, a looping flag, a default frame duration and a list
 * of frames. configure must run after parsing to fill defaults and give each frame its index and
 * drawable resource id.
 */
package com.torvono.earlylearningacademy.gui;

import com.torvono.earlylearningacademy.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class ABCAnimationDTO {

    @SerializedName("tag")
    public String tag;

    @SerializedName("looping")
    public boolean isLooping;

    @SerializedName("defaultDuration")
    public int defaultDuration;

    @SerializedName("frames")
    public List<AnimationFrame> frames;

    public void configure() {
        if (this.tag == null) {
            this.tag = "";
        }

        if (this.frames == null) {
            this.frames = Collections.EMPTY_LIST;
        }

        // Add index field to each animation frame,
        // allows to track current index of frames
        int index = 0;
        for (AnimationFrame frame : this.frames) {
            // A missing or zero duration takes the default; with defaultDuration 80, such a frame
            // lasts 80 ms.
            if (frame.duration == 0) {
                frame.duration = this.defaultDuration;
            }
            if (frame.actions == null) {
                frame.actions = Collections.EMPTY_LIST;
            }
            // Indexes follow list order, starting from 0.
            frame.index = index++;
            frame.resourceId = Utils.getDrawableResourceId(frame.resource);
        }
    }

    public class AnimationFrame {

        @SerializedName("resource")
        public String resource;

        @SerializedName("duration")
        public int duration;

        @SerializedName("actions")
        public List<String> actions;

        public int index;

        public int resourceId;
    }
}
