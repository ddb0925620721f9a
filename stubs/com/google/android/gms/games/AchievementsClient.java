/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    /** Unlocked achievements (steps 0) and stepped ones, by id. */
    public static final Map<String, Integer> logros = new ConcurrentHashMap<>();

    public void unlockImmediate(String id) {
        logros.putIfAbsent(id, 0);
    }

    public void setStepsImmediate(String id, int steps) {
        // Can lower the count, unlike Play Games, which only raises it.
        logros.put(id, steps);
    }
}
