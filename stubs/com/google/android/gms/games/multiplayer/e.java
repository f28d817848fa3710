// Stand-in for the game services OnInvitationReceivedListener.
package com.google.android.gms.games.multiplayer;

public interface e {
    /** An invitation arrived. */
    void a(a_2 invitation);
}
