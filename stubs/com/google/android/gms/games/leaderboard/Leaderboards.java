package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Play Games leaderboards (Games.Leaderboards). It keeps the last score submitted
 * per leaderboard so a run can read it.
 */
public class Leaderboards {
    /** Last score submitted per leaderboard id. */
    public final Map<String, Long> submitted = new LinkedHashMap<String, Long>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        submitted.put(leaderboardId, score);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }
}
