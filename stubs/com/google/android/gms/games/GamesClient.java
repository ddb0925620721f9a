/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    /**
     * Empty: no popups are shown, unlike Play Games, which shows them on this view.
     */
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
