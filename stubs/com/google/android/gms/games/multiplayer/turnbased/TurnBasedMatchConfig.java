// Stand-in for the game services TurnBasedMatchConfig and its builder.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {
    final ArrayList<String> invitedPlayerIds;
    final Bundle autoMatchCriteria;

    TurnBasedMatchConfig(Builder builder) {
        invitedPlayerIds = new ArrayList<String>(builder.invitedPlayerIds);
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields are set directly here; the real builder has setter methods.
     */
    public static final class Builder {
        /** Player ids to invite. */
        public final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
        /** Auto-match criteria (RoomConfig.createAutoMatchCriteria), or null. */
        public Bundle autoMatchCriteria;

        public TurnBasedMatchConfig build() {
            return new TurnBasedMatchConfig(this);
        }
    }
}
