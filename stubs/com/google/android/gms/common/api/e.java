// Stand-in for the game services GoogleApiClient: connected or not, and the signed-in local player.
package com.google.android.gms.common.api;

import com.google.android.gms.games.g_2;
import com.google.android.gms.games.multiplayer.b.MatchStore;

public final class e {
    private g_2 player;

    /**
     * Connects: succeeds for the local player named by the System property "games.player"
     * (default "Player"; the name is also the player id), unless "games.signin" is "fail".
     */
    public boolean a() {
        if ("fail".equals(System.getProperty("games.signin"))) {
            player = null;
        } else {
            String name = System.getProperty("games.player", "Player");
            player = new g_2(name, name);
        }
        MatchStore.signedIn(player);
        return player != null;
    }

    /** Disconnects. */
    public void c() {
        player = null;
        MatchStore.signedIn(null);
    }

    /** Connected? */
    public boolean d() {
        return player != null;
    }

    /** The signed-in player, or null. */
    public g_2 e() {
        return player;
    }
}
