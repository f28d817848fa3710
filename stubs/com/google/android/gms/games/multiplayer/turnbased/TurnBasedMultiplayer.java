// Stand-in for the game services TurnBasedMultiplayer result types.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Result;

/**
 * Unlike the real interface, declares no match calls.
 */
public interface TurnBasedMultiplayer {
    /** InitiateMatchResult (create, rematch). */
    interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    /** LeaveMatchResult. */
    interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    /** UpdateMatchResult (take turn, finish). */
    interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }
}
