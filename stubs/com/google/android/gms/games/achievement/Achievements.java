package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games achievements (Games.Achievements). It keeps each unlock and the steps
 * added per achievement so a run can read them; unlockImmediate answers success unless a run
 * sets unlockSucceeds to false.
 */
public class Achievements {
    public static class UpdateAchievementResult {
        private final String achievementId;
        private final Status status;

        public UpdateAchievementResult(String achievementId, Status status) {
            this.achievementId = achievementId;
            this.status = status;
        }

        public String getAchievementId() {
            return achievementId;
        }

        public Status getStatus() {
            return status;
        }
    }

    /** Achievement ids unlocked, one entry per unlock, oldest first. */
    public final List<String> unlocked = new ArrayList<String>();
    /** Steps added per achievement id. */
    public final Map<String, Integer> incremented = new LinkedHashMap<String, Integer>();
    /** Whether unlockImmediate answers success. */
    public boolean unlockSucceeds = true;

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        unlocked.add(id);
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(id, new Status(unlockSucceeds)));
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        Integer steps = incremented.get(id);
        incremented.put(id, (steps == null ? 0 : steps) + numSteps);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }
}
