// Stand-in for the game services OnTurnBasedMatchUpdateReceivedListener.
package com.google.android.gms.games.multiplayer.b;

public interface a_2 {
    /** A match was updated by another player. */
    void b(b_2 match);
}
