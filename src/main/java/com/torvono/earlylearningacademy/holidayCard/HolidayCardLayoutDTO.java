/*
 * Gson mapping of the holiday card layout: the back and replay button images and the popup image,
 * close button and sound URLs, all nested under one fixed key.
 */
package com.torvono.earlylearningacademy.holidayCard;

import com.google.gson.annotations.SerializedName;

public class HolidayCardLayoutDTO {

	public class HolidayCardLayoutInfo {
		@SerializedName("back_button_image_url")
		public String backButtonUrl;
		@SerializedName("popover_image_url")
		public String popupBackgroundUrl;
		@SerializedName("popover_close_button_image_url")
		public String popupCloseButtonUrl;
		@SerializedName("popover_sound_url")
		public String popupVOUrl;
		@SerializedName("replay_button_image_url")
		public String replyButtonUrl;
	}

	/**
	 * If the response lacks this key, Gson leaves the field null.
	 */
	@SerializedName("HOLIDAY_CARD_2015")
	public HolidayCardLayoutInfo holidayCardLayoutInfo;
}
