/*
 * Shows the current user's usage counts and reads a chosen count aloud when its tile is tapped.
 * onCreateView sizes nine count text views, sends an API request for the user's usage statistics,
 * and makes this fragment the click listener for nine image tiles. On success the JSON is parsed
 * into usageStatistics, which is stored in SessionController, or replaced by the stored copy if
 * parsing gives null, and then written into the count views. onClick reads the same
 * usageStatistics field to build a sound sequence: an opening clip, the clips for the number, and
 * a closing clip. isAlreadyPlaying, cleared by finalListener when playback completes, keeps taps
 * from starting overlapping sequences, and taps do nothing until a response has set
 * usageStatistics.
 */
package com.torvono.earlylearningacademy.aboutMe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.earlylearningacademy.R;
import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.controller.ABCSoundPlayer;
import com.torvono.earlylearningacademy.controller.APIController;
import com.torvono.earlylearningacademy.controller.APIRequest;
import com.torvono.earlylearningacademy.controller.MediaController;
import com.torvono.earlylearningacademy.controller.SessionController;
import com.torvono.earlylearningacademy.generic.GenericFailureDTO;
import com.torvono.earlylearningacademy.generic.GenericFragment;
import com.torvono.earlylearningacademy.generic.LaunchOptions;
import com.torvono.earlylearningacademy.gui.AutoResizeTextView;
import com.torvono.earlylearningacademy.gui.CustomNetworkImageViewWithText;
import com.torvono.earlylearningacademy.utils.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The Class MyStatsFragment. Shows the mystats screen.
 * <p>
 * The mystats screen gets data from the API. Success, failure callbacks are handled
 */
public class MyStatsFragment extends GenericFragment implements View.OnClickListener, LaunchOptions {

    /**
     * Tile views assigned in onCreateView; onClick compares the tapped view's id against each of
     * these to pick which statistic to speak.
     */
    CustomNetworkImageViewWithText booksRead, artCompletions, puzzlesCompleted, songsPlayed, totalActivities, gamesPlayed,
            whiteStars, dailyTickets, goldStars;
    /**
     * Latest statistics, written only by the API success callback and read by onClick; null until
     * the first successful response, which disables taps.
     */
    UserUsageStatisticsDTO usageStatistics;
    /**
     * Scaled size given to eight of the count views; totalActivitiesCount uses 150 by 90 instead.
     */
    private final int DEFAULT_COUNT_WIDTH = 50;
    private final int DEFAULT_COUNT_HEIGHT = 30;
    /**
     * Shared by seven count views; booksReadCount passes 35 in this position together with
     * DEFAULT_MARGIN_RIGHT, and each other view passes its own value where booksReadCount uses
     * DEFAULT_MARGIN_RIGHT.
     */
    private final int DEFAULT_MARGIN_BOTTOM = 37;
    private final int DEFAULT_MARGIN_RIGHT = 46;
    /**
     * True from the moment a tile's sound sequence starts until finalListener runs; while true,
     * onClick ignores every tap.
     */
    private boolean isAlreadyPlaying = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps usageStatistics and isAlreadyPlaying across a configuration
        // change, but onCreateView still runs again and sends a fresh request.
        setRetainInstance(true);
    }

    @Override
    protected void configureAnalytics () {
        super.configureAnalytics("native about me");
        Event event = new Event("native member::native about me::native my stats::native my stats");
        event.setLearningMode(AnalyticsController.LearningMode.FREE_PLAY);
        // Only a copy made for the LEGACY analytics type is added to mEventList, not the event
        // built above.
        mEventList.add(event.copyFor(AnalyticsController.AnalyticsType.LEGACY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_my_stats, container, false);

        // The count views are local finals so the anonymous API listener below can capture them
        // and write the numbers once the response arrives.
        final AutoResizeTextView booksReadCount = (AutoResizeTextView) root.findViewById(R.id.booksReadCount);
        booksReadCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        booksReadCount.setScaledMargin(0,0,DEFAULT_MARGIN_RIGHT,35);

        final AutoResizeTextView artCompletionsCount = (AutoResizeTextView) root.findViewById(R.id.artCompletionsCount);
        artCompletionsCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        artCompletionsCount.setScaledMargin(0,0,53,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView puzzlesCompletedCount = (AutoResizeTextView) root.findViewById(R.id.puzzlesCompletedCount);
        puzzlesCompletedCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        puzzlesCompletedCount.setScaledMargin(0,0,61,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView songsPlayedCount = (AutoResizeTextView) root.findViewById(R.id.songsPlayedCount);
        songsPlayedCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        songsPlayedCount.setScaledMargin(0,0,51,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView gamesPlayedCount = (AutoResizeTextView) root.findViewById(R.id.gamesPlayedCount);
        gamesPlayedCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        gamesPlayedCount.setScaledMargin(0,0,58,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView whiteStarsCount = (AutoResizeTextView) root.findViewById(R.id.whiteStarsCount);
        whiteStarsCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        whiteStarsCount.setScaledMargin(0,0,51,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView dailyTicketsCount = (AutoResizeTextView) root.findViewById(R.id.dailyTicketsCount);
        dailyTicketsCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        dailyTicketsCount.setScaledMargin(0,0,49,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView goldStarsCount = (AutoResizeTextView) root.findViewById(R.id.goldStarsCount);
        goldStarsCount.setScaledSize(DEFAULT_COUNT_WIDTH,DEFAULT_COUNT_HEIGHT);
        goldStarsCount.setScaledMargin(0,0,55,DEFAULT_MARGIN_BOTTOM);

        final AutoResizeTextView totalActivitiesCount = (AutoResizeTextView) root.findViewById(R.id.totalActivitiesCount);
        // The total count gets a larger size and no margin call, and after its text is set it is
        // resized explicitly in onSuccess.
        totalActivitiesCount.setScaledSize(150,90);

        //make API request to get stats
        APIController.Listener apiListener = new APIController.Listener() {

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();

                // Gson returns null for a null or empty response body, and in that case the
                // statistics stored in SessionController from an earlier fetch are used instead.
                usageStatistics = gson.fromJson(response, UserUsageStatisticsDTO.class);
                if (usageStatistics != null) {
                    // Storing the parsed result makes it the fallback for a later response that
                    // parses to null.
                    SessionController.getInstance().setCurrentUserUsageStatisticsDTO(usageStatistics);
                }
                else {
                    usageStatistics = SessionController.getInstance().getCurrentUserUsageStatisticsDTO();
                }

                // The per-type breakdown may be absent; then the five per-type counts show "0",
                // while the star, ticket and total counts below are written in either case.
                if (usageStatistics.cumulative.activitiesCompletedByType != null) {
                    booksReadCount.setText(String.valueOf(usageStatistics.cumulative.activitiesCompletedByType.booksRead));
                    artCompletionsCount.setText(String.valueOf(usageStatistics.cumulative.activitiesCompletedByType.artCompletions));
                    puzzlesCompletedCount.setText(String.valueOf(usageStatistics.cumulative.activitiesCompletedByType.puzzlesCompleted));
                    songsPlayedCount.setText(String.valueOf(usageStatistics.cumulative.activitiesCompletedByType.songsPlayed));
                    gamesPlayedCount.setText(String.valueOf(usageStatistics.cumulative.activitiesCompletedByType.gamesPlayed));
                }
                else {
                    booksReadCount.setText("0");
                    artCompletionsCount.setText("0");
                    puzzlesCompletedCount.setText("0");
                    songsPlayedCount.setText("0");
                    gamesPlayedCount.setText("0");
                }
                // Stars and the total come from the cumulative section, but tickets come from the
                // daily section, so that count covers only the current day's figure the server
                // reports.
                whiteStarsCount.setText(String.valueOf(usageStatistics.cumulative.starsEarned.whiteStars));
                dailyTicketsCount.setText(String.valueOf(usageStatistics.daily.ticketsEarned));
                goldStarsCount.setText(String.valueOf(usageStatistics.cumulative.starsEarned.goldStars));
                totalActivitiesCount.setText(String.valueOf(usageStatistics.cumulative.activitiesCompleted));
                // Called after setText so the larger total view refits its font to the new number,
                // for example a jump from one digit to three.
                totalActivitiesCount.resizeText();
            }

            @Override
            public void onFailure(GenericFailureDTO failure) {
                // Failure is only logged; the count views keep their layout text and
                // usageStatistics keeps its previous value, so taps stay inert if no response has
                // succeeded yet.
                Logger.e("MyStatsFragment", "An error occured fetching MyStats: " + failure);
            }
        };

        // The current user's id is the single path parameter of the usage-statistics endpoint, and
        // apiListener receives either the raw JSON string or a failure object.
        APIController.getInstance().makeRequest(
                new APIRequest(
                        APIController.getInstance().getEndpoints().userGetUsageStatistics,
                        new String[] {SessionController.getInstance().getCurrentUser().userId},
                        apiListener));

        // These fields must be set before any click arrives, because onClick reads each tile's id
        // to match the tapped view.
        booksRead = (CustomNetworkImageViewWithText) root.findViewById(R.id.booksRead);
        artCompletions = (CustomNetworkImageViewWithText) root.findViewById(R.id.artCompletions);
        puzzlesCompleted = (CustomNetworkImageViewWithText) root.findViewById(R.id.puzzlesCompleted);
        songsPlayed = (CustomNetworkImageViewWithText) root.findViewById(R.id.songsPlayed);
        totalActivities = (CustomNetworkImageViewWithText) root.findViewById(R.id.totalActivities);
        gamesPlayed = (CustomNetworkImageViewWithText) root.findViewById(R.id.gamesPlayed);
        whiteStars = (CustomNetworkImageViewWithText) root.findViewById(R.id.whiteStars);
        dailyTickets = (CustomNetworkImageViewWithText) root.findViewById(R.id.dailyTickets);
        goldStars = (CustomNetworkImageViewWithText) root.findViewById(R.id.goldStars);

        // All nine tiles share this fragment as listener, and onClick tells them apart by view id.
        booksRead.setOnClickListener(this);
        artCompletions.setOnClickListener(this);
        puzzlesCompleted.setOnClickListener(this);
        songsPlayed.setOnClickListener(this);
        totalActivities.setOnClickListener(this);
        gamesPlayed.setOnClickListener(this);
        whiteStars.setOnClickListener(this);
        dailyTickets.setOnClickListener(this);
        goldStars.setOnClickListener(this);

        // Safe-area padding is applied by GenericFragment to the inflated root before it is
        // returned.
        adjustSafeArea(root);
        
        return root;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when the fragment is detached, when no statistics have loaded, or while
        // a previous sequence is still playing.
        if (getActivity() != null && usageStatistics != null && !isAlreadyPlaying) {
            // Built fresh per tap in the order opening clip, number clips, closing clip; for
            // booksRead equal to 12 it is the books-start string, whatever
            // generateNumberSoundArray appends for 12, then the books-end string.
            ArrayList<String> soundsList = new ArrayList<>();
            // The flag is set only inside a matched branch, so a tap on any other view leaves it
            // false and plays nothing.
            if (v.getId() == booksRead.getId()) {
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_books_start));
                if (usageStatistics.cumulative.activitiesCompletedByType != null) {
                    // When the per-type breakdown is missing the number spoken is 0, matching the
                    // "0" shown in the count view by onSuccess.
                    MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.activitiesCompletedByType.booksRead, soundsList);
                }
                else {
                    MediaController.generateNumberSoundArray(getActivity(), 0, soundsList);
                }
                soundsList.add(getString(R.string.mystats_books_end));
                // Playback is registered under this fragment's tag, which finalListener later uses
                // to detach it; toArray sizes the array to the list so every clip is passed.
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == artCompletions.getId()) {
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_art_start));
                if (usageStatistics.cumulative.activitiesCompletedByType != null) {
                    MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.activitiesCompletedByType.artCompletions, soundsList);
                }
                else {
                    MediaController.generateNumberSoundArray(getActivity(), 0, soundsList);
                }
                soundsList.add(getString(R.string.mystats_art_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == puzzlesCompleted.getId()) {
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_puzzles_start));
                if (usageStatistics.cumulative.activitiesCompletedByType != null) {
                    MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.activitiesCompletedByType.puzzlesCompleted, soundsList);
                }
                else {
                    MediaController.generateNumberSoundArray(getActivity(), 0, soundsList);
                }
                soundsList.add(getString(R.string.mystats_puzzles_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == songsPlayed.getId()) {
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_songs_start));
                if (usageStatistics.cumulative.activitiesCompletedByType != null) {
                    MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.activitiesCompletedByType.songsPlayed, soundsList);
                }
                else {
                    MediaController.generateNumberSoundArray(getActivity(), 0, soundsList);
                }
                soundsList.add(getString(R.string.mystats_songs_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == totalActivities.getId()) {
                // The total uses cumulative.activitiesCompleted directly, so this branch has no
                // per-type null fallback.
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_total_activities_start));
                MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.activitiesCompleted, soundsList);
                soundsList.add(getString(R.string.mystats_total_activites_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == gamesPlayed.getId()) {
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_games_start));
                if (usageStatistics.cumulative.activitiesCompletedByType != null) {
                    MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.activitiesCompletedByType.gamesPlayed, soundsList);
                }
                else {
                    MediaController.generateNumberSoundArray(getActivity(), 0, soundsList);
                }
                soundsList.add(getString(R.string.mystats_games_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == whiteStars.getId()) {
                // Star counts are read from cumulative.starsEarned in this branch and the
                // gold-star branch below.
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_stars_white_start));
                MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.starsEarned.whiteStars, soundsList);
                soundsList.add(getString(R.string.mystats_stars_white_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == dailyTickets.getId()) {
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_daily_tickets_start));
                // Tickets are read from the daily section, the same value shown in
                // dailyTicketsCount.
                MediaController.generateNumberSoundArray(getActivity(), usageStatistics.daily.ticketsEarned, soundsList);
                soundsList.add(getString(R.string.mystats_daily_tickets_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            } else if (v.getId() == goldStars.getId()) {
                // The gold-star branch is the last one checked; a tap on a view matching none of
                // the nine tiles falls through with nothing played.
                isAlreadyPlaying = true;
                soundsList.add(getString(R.string.mystats_stars_gold_start));
                MediaController.generateNumberSoundArray(getActivity(), usageStatistics.cumulative.starsEarned.goldStars, soundsList);
                soundsList.add(getString(R.string.mystats_stars_gold_end));
                MediaController.getInstance().addAndPlaySoundArray(getTag(), ABCSoundPlayer.SoundType.EFFECT, finalListener, soundsList.toArray(new String[soundsList.size()]));
            }
        }
    }

    /**
     * Runs when a sound sequence ends: clearing isAlreadyPlaying lets the next tap play, and
     * detaching by tag releases the media registered under this fragment's tag; until it runs,
     * every tap is ignored.
     */
    private final ABCSoundPlayer.OnABCCompleteListener finalListener = new ABCSoundPlayer.OnABCCompleteListener() {
        @Override
        public void onComplete(ABCSoundPlayer mp) {
            isAlreadyPlaying = false;
            MediaController.getInstance().detachByTag(getTag());
        }
    };

    @Override
    public int getOptions() {
        // OPTION_ADD_TO_HISTORY comes from LaunchOptions and is the only option this screen
        // returns.
        return OPTION_ADD_TO_HISTORY;
    }

}
