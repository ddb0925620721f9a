/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games;

public class Player {
    public String getPlayerId() {
        return "jugador_local";
    }

    public String getDisplayName() {
        return "Jugador";
    }
}
