package com.torvono.earlylearningacademy.ticketMachine;

import com.google.gson.annotations.SerializedName;

/**
 * The server's reply to the end of a learning activity: the tickets it earned, the user's new
 * total, and where the ticket machine's buttons lead.
 */
public class GameTrackerDTO {

    /**
     * Gson fills fields by these names; a field missing from the reply stays 0 or null.
     */
    @SerializedName("cid")
    public int cId;

    /** 1 books, 2 songs, 3 games, 4 art, 5 puzzles, 9 basics. */
    @SerializedName("group_id")
    public int groupId;

    /**
     * Feeds both rewardTickets and ticketsJustEarned in BaseTicketMachine.setGameInfo.
     */
    @SerializedName("tickets_earned")
    public int ticketsEarned;

    @SerializedName("total_tickets")
    public int totalTickets;

    /** An aofl: URI, or the subject page that "more" opens. */
    @SerializedName("more_key")
    public String moreKey;

    /** The page that "continue" opens; empty goes back. */
    @SerializedName("go_to")
    public String goTo;
}
