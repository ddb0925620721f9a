/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    private static void firmado(GoogleSignInAccount account) {
        if (account == null) throw new SecurityException("Not signed in");
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        firmado(account);
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        firmado(account);
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        firmado(account);
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        firmado(account);
        return new AchievementsClient();
    }
}
