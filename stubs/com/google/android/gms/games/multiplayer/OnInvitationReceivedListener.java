// Stand-in for the game services OnInvitationReceivedListener.
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    /** An invitation arrived. */
    void onInvitationReceived(Invitation invitation);
}
