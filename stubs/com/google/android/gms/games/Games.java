// Stand-in for the game services Games entry point: turn-based calls, invitations, players and
// sign-out. Matches are kept by multiplayer.turnbased.MatchStore.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.MatchStore;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

public final class Games {
    /** Action of the inbox intent; its result carries the chosen match as extra "turn_based_match". */
    public static final String ACTION_INBOX = "com.google.android.gms.games.SHOW_INBOX";
    /**
     * Action of the player picker intent; its result carries "players" (player ids) and the ints
     * "min_automatch_players" and "max_automatch_players".
     */
    public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.SELECT_PLAYERS";

    /** Signs out: the client is disconnected by the caller. */
    public static void signOut(GoogleApiClient client) {
    }

    /** Turn-based multiplayer. */
    public static final class TurnBasedMultiplayer {
        /** The inbox intent. */
        public static Intent getInboxIntent(GoogleApiClient client) {
            // Only the action is set, whereas the real intent opens the game services inbox.
            return new Intent(ACTION_INBOX);
        }

        /** The player picker intent. */
        public static Intent getSelectOpponentsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SELECT_PLAYERS);
        }

        /** Creates a match; the result is an InitiateMatchResult. */
        public static PendingResult createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
            // The result comes at once from the in-memory MatchStore, whereas the real call goes
            // to the server.
            return new PendingResult(MatchStore.create(client.getSignedInPlayer(), config));
        }

        /** Rematch; the result is an InitiateMatchResult. */
        public static PendingResult rematch(GoogleApiClient client, String matchId) {
            return new PendingResult(MatchStore.rematch(client.getSignedInPlayer(), matchId));
        }

        /** Finishes a match; the result is an UpdateMatchResult, as a turn's. */
        public static PendingResult finishMatch(GoogleApiClient client, String matchId) {
            return new PendingResult(MatchStore.finish(client.getSignedInPlayer(), matchId));
        }

        /** Takes a turn; the result is an UpdateMatchResult. */
        public static PendingResult takeTurn(GoogleApiClient client, String matchId, byte[] data, String pendingParticipantId) {
            return new PendingResult(MatchStore.takeTurn(client.getSignedInPlayer(), matchId, data, pendingParticipantId));
        }

        /** Leaves during one's turn; the result is a LeaveMatchResult. */
        public static PendingResult leaveMatchDuringTurn(GoogleApiClient client, String matchId, String pendingParticipantId) {
            return new PendingResult(MatchStore.leave(client.getSignedInPlayer(), matchId, true, pendingParticipantId));
        }

        /** Leaves out of turn; the result is a LeaveMatchResult. */
        public static PendingResult leaveMatch(GoogleApiClient client, String matchId) {
            return new PendingResult(MatchStore.leave(client.getSignedInPlayer(), matchId, false, null));
        }

        /** Registers the match update listener. */
        public static void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
            MatchStore.setMatchListener(client.getSignedInPlayer(), listener);
        }
    }

    /** Invitations. */
    public static final class Invitations {
        /** Registers the invitation listener. */
        public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            MatchStore.setInvitationListener(client.getSignedInPlayer(), listener);
        }
    }

    /** Players. */
    public static final class Players {
        /** The signed-in player. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            return client.getSignedInPlayer();
        }
    }
}
