/*
 * Holds the layout and media description of a read-to-me book as parsed by Gson from the fetched
 * JSON. The path fields are image and video locations loaded by the fragment. The float fields are
 * positions and sizes in foreground-bitmap pixels, which the fragment multiplies by its scale
 * ratios. The color strings are trimmed and passed to Color.parseColor.
 */
package com.torvono.earlylearningacademy.readToMe;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Only the annotated public fields are filled by Gson; the JSONObject base class adds nothing the
 * fragment reads.
 */
public class ReadToMeBookFragmentDTO extends JSONObject {

    @SerializedName("sliderPath")
    public String sliderPath;

    @SerializedName("foregroundPath")
    public String foregroundPath;

    @SerializedName("playButtonPath")
    public String playButtonPath;

    @SerializedName("pauseButtonPath")
    public String pauseButtonPath;

    @SerializedName("animationPath")
    public String animationPath;

    @SerializedName("movieBackPath")
    public String movieBackPath;

    @SerializedName("videoLeft")
    public float videoLeft;

    @SerializedName("backleft")
    public float backleft;

    @SerializedName("backtop")
    public float backtop;

    @SerializedName("playPause_left")
    public float playPause_left;

    @SerializedName("playPause_top")
    public float playPause_top;


    @SerializedName("slider_top")
    public float slider_top;

    @SerializedName("slider_left")
    public float slider_left;

    @SerializedName("slider_width")
    public float slider_width;

    @SerializedName("slider_bar_height")
    public float slider_bar_height;

    @SerializedName("slider_bar_borderRadius")
    public float slider_bar_borderRadius;

    @SerializedName("slider_color")
    public String slider_color;

    @SerializedName("slider_bar_color")
    public String slider_bar_color;

    /**
     * Read without a null check and parsed as a color, so the JSON needs to carry it.
     */
    @SerializedName("slider_bar_bgColor")
    public String slider_bar_bgColor;

    /**
     * Maps the JSON key gameid onto the field named cid.
     */
    @SerializedName("gameid")
    public String cid;

    /**
     * The fragment treats 0 here and in slider_bar_left as absent and falls back to slider_top or
     * slider_left.
     */
    @SerializedName("slider_bar_top")
    public float slider_bar_top;

    @SerializedName("slider_bar_left")
    public float slider_bar_left;

    @SerializedName("slider_bar_width")
    public float slider_bar_width;
    
    @SerializedName("rating")
    public float rating;
}
