/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games.leaderboard;

/** Holds the player's entry, or nothing. */
public class LeaderboardScoreBuffer {
    private final LeaderboardScore entrada;

    public LeaderboardScoreBuffer(LeaderboardScore entrada) {
        this.entrada = entrada;
    }

    public int getCount() {
        return entrada == null ? 0 : 1;
    }

    public LeaderboardScore get(int position) {
        if (position != 0 || entrada == null) throw new IndexOutOfBoundsException(String.valueOf(position));
        return entrada;
    }
}
