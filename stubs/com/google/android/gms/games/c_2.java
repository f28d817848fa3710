// Stand-in for the game services Games entry point: turn-based calls (j), invitations (i),
// players (l) and sign-out (b). Matches are kept by multiplayer.b.MatchStore.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.e;
import com.google.android.gms.games.multiplayer.b.MatchStore;
import com.google.android.gms.games.multiplayer.b.a_2;
import com.google.android.gms.games.multiplayer.b.d_2;

public final class c_2 {
    /** Action of the inbox intent; its result carries the chosen match as extra "turn_based_match". */
    public static final String ACTION_INBOX = "com.google.android.gms.games.SHOW_INBOX";
    /**
     * Action of the player picker intent; its result carries "players" (player ids) and the ints
     * "min_automatch_players" and "max_automatch_players".
     */
    public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.SELECT_PLAYERS";

    /** Signs out: the client is disconnected by the caller. */
    public static void b(e client) {
    }

    /** Turn-based multiplayer. */
    public static final class j {
        /** The inbox intent. */
        public static Intent a(e client) {
            return new Intent(ACTION_INBOX);
        }

        /** The player picker intent. */
        public static Intent b(e client) {
            return new Intent(ACTION_SELECT_PLAYERS);
        }

        /** Creates a match; the result is an f.a_2. */
        public static PendingResult a(e client, d_2 config) {
            return new PendingResult(MatchStore.create(client.e(), config));
        }

        /** Rematch; the result is an f.a_2. */
        public static PendingResult a(e client, String matchId) {
            return new PendingResult(MatchStore.rematch(client.e(), matchId));
        }

        /** Finishes a match (finishMatch); the result is an f.c_2, as a turn's. */
        public static PendingResult b(e client, String matchId) {
            return new PendingResult(MatchStore.finish(client.e(), matchId));
        }

        /** Takes a turn; the result is an f.c_2. */
        public static PendingResult a(e client, String matchId, byte[] data, String pendingParticipantId) {
            return new PendingResult(MatchStore.takeTurn(client.e(), matchId, data, pendingParticipantId));
        }

        /** Leaves during one's turn; the result is an f.b_2. */
        public static PendingResult a(e client, String matchId, String pendingParticipantId) {
            return new PendingResult(MatchStore.leave(client.e(), matchId, true, pendingParticipantId));
        }

        /** Leaves out of turn; the result is an f.b_2. */
        public static PendingResult c(e client, String matchId) {
            return new PendingResult(MatchStore.leave(client.e(), matchId, false, null));
        }

        /** Registers the match update listener. */
        public static void a(e client, a_2 listener) {
            MatchStore.setMatchListener(client.e(), listener);
        }
    }

    /** Invitations. */
    public static final class i {
        /** Registers the invitation listener. */
        public static void a(e client, com.google.android.gms.games.multiplayer.e listener) {
            MatchStore.setInvitationListener(client.e(), listener);
        }
    }

    /** Players. */
    public static final class l {
        /** The signed-in player. */
        public static g_2 a(e client) {
            return client.e();
        }
    }
}
