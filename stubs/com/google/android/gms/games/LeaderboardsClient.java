/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    /** The local player's best score on each leaderboard, by id: the lowest on a board in menores, else the highest. */
    public static final Map<String, Long> tablas = new ConcurrentHashMap<>();
    /** The boards whose order is "smaller is better", as set up on the service. */
    public static final Set<String> menores = Set.of("peor_mano_cpu");

    public void submitScore(String leaderboardId, long score) {
        tablas.merge(leaderboardId, score, menores.contains(leaderboardId) ? Math::min : Math::max);
    }

    private static LeaderboardScore puntuacion(String leaderboardId) {
        Long valor = tablas.get(leaderboardId);
        return valor == null ? null : new LeaderboardScore(new Player(), valor);
    }

    /**
     * Ignores span, collection, maxResults and forceReload: the buffer holds at most the local
     * player's own entry, unlike Play Games, which returns up to maxResults scores around the
     * player.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
        return GoogleSignIn.luego(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(puntuacion(leaderboardId)))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        return GoogleSignIn.luego(new AnnotatedData<>(puntuacion(leaderboardId)));
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
        }
    }
}
