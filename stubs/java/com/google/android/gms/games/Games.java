// Stand-in for Play Games: leaderboards keep each one's best score and achievements their steps,
// here on the device, and log what they receive; the intents open the screens that show them.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Scores and steps are kept per id in process memory, and the client is ignored, even when not
 * connected. A lower score or step count than the stored one leaves the stored value.
 */
public final class Games {
    private static final String TAG = "Games";

    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    public static class LeaderboardsApi {
        private final Map<String, Long> best = new HashMap<String, Long>();

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long old = best.get(leaderboardId);
            if (old == null || score > old)
                best.put(leaderboardId, score);
            Log.i(TAG, "submitScore " + leaderboardId + " " + score + " best " + best.get(leaderboardId));
        }
    }

    public static class AchievementsApi {
        private final Map<String, Integer> steps = new HashMap<String, Integer>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
            Integer old = steps.get(achievementId);
            if (old == null || numSteps > old)
                steps.put(achievementId, numSteps);
            Log.i(TAG, "setSteps " + achievementId + " " + numSteps + " now " + steps.get(achievementId));
        }
    }
}
