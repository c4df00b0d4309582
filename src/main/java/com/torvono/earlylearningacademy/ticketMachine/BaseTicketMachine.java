package com.torvono.earlylearningacademy.ticketMachine;

import com.torvono.earlylearningacademy.analytics.AnalyticsController;
import com.torvono.earlylearningacademy.analytics.Event;
import com.torvono.earlylearningacademy.generic.GenericFragment;

/**
 * Base of the ticket machines: what an ended activity earned, set from the server's reply by
 * setGameInfo, and the count shown while the machine plays. The shell opens a machine with
 * startAnimation.
 */
public abstract class BaseTicketMachine extends GenericFragment {

    protected int rewardTickets;
    protected int totalTickets;
    protected int ticketCounter;
    protected boolean isAnimationPlayed;
    /** The activity's group: 1 books, 2 songs, 3 games, 4 art, 5 puzzles, 9 basics. */
    protected int mGroupId;
    protected String mMoreBtnKey;
    protected String goTo;
    protected int cId;

    // The same reply under the names of the older machine (ShortTicketMachine).
    protected int ticketsJustEarned;
    protected int ticketJustEarnedCounter;
    protected int mMoreBtnGroupId;
    protected String mMoreBtnURL;

    public void setGameInfo(GameTrackerDTO gameInfo) {
        // Both the new and the older names get the same reply, so either machine reads the same
        // numbers.
        rewardTickets = ticketsJustEarned = gameInfo.ticketsEarned;
        totalTickets = gameInfo.totalTickets;
        mGroupId = mMoreBtnGroupId = gameInfo.groupId;
        mMoreBtnKey = mMoreBtnURL = gameInfo.moreKey;
        goTo = gameInfo.goTo;
        cId = gameInfo.cId;
    }

    public abstract void startAnimation();

    protected void incrementTicketCounter() {
        ticketCounter++;
    }

    /**
     * Readies the machine to play again, counting up from 0.
     */
    protected void reset() {
        ticketCounter = 0;
        isAnimationPlayed = false;
    }

    /**
     * Skips the rest of the count-up: the shown count becomes the full reward at once.
     */
    public void jumpToEnd() {
        ticketCounter = rewardTickets;
    }

    void trackEvent() {
        // cId and the reward go as text, e.g. 12 tickets as "12".
        Event event = new Event("native member::native activities::native ticket machine");
        event.addContextData("cId", Integer.toString(cId));
        event.addContextData("tickets", Integer.toString(rewardTickets));
        AnalyticsController.trackEvent(event);
    }

    protected void incrementTicketCount() {
        ticketJustEarnedCounter++;
    }

    /** The older machine's reset of its views. */
    public void resetUI() {
    }

    /**
     * The older machine's jump to the end: its count becomes the full reward at once.
     */
    void updateTicketCountWithTotal() {
        ticketJustEarnedCounter = ticketsJustEarned;
    }
}
