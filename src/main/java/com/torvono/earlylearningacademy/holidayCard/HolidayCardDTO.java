/*
 * Gson mapping of the holiday card response: the card's image and video paths, the list of
 * activity ids, and a map from activity id to the URL of its activity. setVideoUrl must run after
 * parsing so that videoUrl is filled.
 */
package com.torvono.earlylearningacademy.holidayCard;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class HolidayCardDTO {

	public static final String MIME_TYPE_MP4 = "video/mp4";

	public class HolidayCardInfo {
		@SerializedName("background_image_path")
		public String lastFrame;
		@SerializedName("banner_image_path")
		public String messageBannerUrl;
		@SerializedName("video_placeholder_image_path")
		public String videoPlaceholderUrl;
		@SerializedName("video_info")
		public VideoInfo[] videos;	
		
		/**
		 * Has no serialized name; it is filled by setVideoUrl.
		 */
		public String videoUrl;
		
		/**
		 * Keeps the path of the first video whose mimeType is video/mp4. videoUrl stays null when
		 * there is none, and a missing video_info array throws.
		 */
		public void setVideoUrl() {
			for (VideoInfo videoInfo : videos) {
				if (MIME_TYPE_MP4.equals(videoInfo.mimeType)) {
					videoUrl = videoInfo.url;
					break;
				}
			}
		}
	}

	public class VideoInfo {
		@SerializedName("mime_type")
		public String mimeType;
		@SerializedName("path")
		public String url;		
	}

	public class ActivityInfo {
		@SerializedName("url")
		public String url;
	}

	public class EngineInfo {
		@SerializedName("activity_info")
		public ActivityInfo activityInfo;		
	}

	@SerializedName("holiday_info")
	public HolidayCardInfo holidayCardInfo;	
	
	@SerializedName("activity_ids")
	public String[] cIds;	
	
	/**
	 * Keyed by the entries of cIds; the fragment looks up cIds[0] here.
	 */
	@SerializedName("engine_info")
	public HashMap<String, EngineInfo> engineInfo;	
}
