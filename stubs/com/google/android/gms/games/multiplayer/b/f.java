// Stand-in for the game services TurnBasedMultiplayer result types.
package com.google.android.gms.games.multiplayer.b;

import com.google.android.gms.common.api.i;

public interface f {
    /** InitiateMatchResult (create, rematch). */
    interface a_2 extends i {
        com.google.android.gms.games.multiplayer.b.b_2 c();
    }

    /** LeaveMatchResult. */
    interface b_2 extends i {
        com.google.android.gms.games.multiplayer.b.b_2 c();
    }

    /** UpdateMatchResult (take turn, finish). */
    interface c_2 extends i {
        com.google.android.gms.games.multiplayer.b.b_2 c();
    }
}
