// Stand-in for the game services OnTurnBasedMatchUpdateReceivedListener.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {
    /** A match was updated by another player. */
    void onTurnBasedMatchReceived(TurnBasedMatch match);
}
