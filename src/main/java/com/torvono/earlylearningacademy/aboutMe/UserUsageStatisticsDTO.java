/*
 * Gson fills these nested public classes from a usage-statistics JSON reply by their
 * SerializedName keys, one object each for the cumulative totals, the daily count and the current
 * tickets. A key that is missing from the reply leaves its nested object null and its int at 0.
 * Readers therefore need a null check before they reach into a group.
 */
package com.torvono.earlylearningacademy.aboutMe;

import com.google.gson.annotations.SerializedName;

/**
 * A user's usage statistics: totals so far, today's tickets and the tickets the user has now.
 */
public class UserUsageStatisticsDTO {
    /**
     * Null when the reply has no "cumulative" object, so activitiesCompleted and the star counts
     * can't be read until this is checked.
     */
    @SerializedName("cumulative")
    public Cumulative cumulative;

    @SerializedName("daily")
    public Daily daily;

    @SerializedName("current")
    public Current current;

    public static class Cumulative {
        @SerializedName("activities_completed")
        public int activitiesCompleted;

        /**
         * The per-type counts are kept as separate fields and are not summed here, so
         * activitiesCompleted is whatever the server sent.
         */
        @SerializedName("activities_completed_by_type")
        public ActivitiesCompletedByType activitiesCompletedByType;

        @SerializedName("stars_earned")
        public StarsEarned starsEarned;
    }

    public static class ActivitiesCompletedByType {
        @SerializedName("books_read")
        public int booksRead;

        @SerializedName("art_completions")
        public int artCompletions;

        @SerializedName("puzzles_completed")
        public int puzzlesCompleted;

        @SerializedName("songs_played")
        public int songsPlayed;

        @SerializedName("games_played")
        public int gamesPlayed;
    }

    /**
     * White and gold stars are counted apart, and no combined total is kept.
     */
    public static class StarsEarned {
        @SerializedName("white_stars")
        public int whiteStars;

        @SerializedName("gold_stars")
        public int goldStars;
    }

    public static class Daily {
        @SerializedName("tickets_earned")
        public int ticketsEarned;
    }

    public static class Current {
        @SerializedName("tickets")
        public int tickets;
    }
}
