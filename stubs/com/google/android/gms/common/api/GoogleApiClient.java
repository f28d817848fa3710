// Stand-in for the game services GoogleApiClient: connected or not, and the signed-in local player.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.turnbased.MatchStore;

public final class GoogleApiClient {
    private Player player;

    /**
     * Connects: succeeds for the local player named by the System property "games.player"
     * (default "Player"; the name is also the player id), unless "games.signin" is "fail".
     */
    public boolean connect() {
        // This connect is synchronous; the real connect is asynchronous and returns nothing.
        if ("fail".equals(System.getProperty("games.signin"))) {
            player = null;
        } else {
            String name = System.getProperty("games.player", "Player");
            player = new Player(name, name);
        }
        MatchStore.signedIn(player);
        return player != null;
    }

    /** Disconnects. */
    public void disconnect() {
        player = null;
        MatchStore.signedIn(null);
    }

    /** Connected? */
    public boolean isConnected() {
        return player != null;
    }

    /** The signed-in player, or null. */
    public Player getSignedInPlayer() {
        return player;
    }
}
