/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player holder;
    private final long raw;

    public LeaderboardScore(Player holder, long raw) {
        this.holder = holder;
        this.raw = raw;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public long getRawScore() {
        return raw;
    }
}
