/*
 * Gson mapping for the welcome_back_info object, whose only mapped field is file_path; the student
 * home fragment parses homepage responses into it.
 */
package com.torvono.earlylearningacademy.studentHome;

import com.google.gson.annotations.SerializedName;

public class WelcomeBackInfoDTO {

    @SerializedName("welcome_back_info")
    public WelcomeBackInfo welcomeBackInfo;

    public class WelcomeBackInfo {
        @SerializedName("file_path")
        public String filePath;
    }
}
