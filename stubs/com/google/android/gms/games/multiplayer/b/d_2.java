// Stand-in for the game services TurnBasedMatchConfig and its builder.
package com.google.android.gms.games.multiplayer.b;

import android.os.Bundle;

import java.util.ArrayList;

public final class d_2 {
    final ArrayList<String> invitedPlayerIds;
    final Bundle autoMatchCriteria;

    d_2(a_2 builder) {
        invitedPlayerIds = new ArrayList<String>(builder.b);
        autoMatchCriteria = builder.c;
    }

    public static a_2 e() {
        return new a_2();
    }

    public static final class a_2 {
        /** Player ids to invite. */
        public final ArrayList<String> b = new ArrayList<String>();
        /** Auto-match criteria (multiplayer.a.c_2.a), or null. */
        public Bundle c;

        public d_2 a() {
            return new d_2(this);
        }
    }
}
