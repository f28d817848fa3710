// Stand-in for the game services match server: every turn-based match lives here, in memory.
// Results carry status 0, or an error code the game checks: 2 not signed in, 1 unknown match,
// participant or turn, 6501 match no longer active, 6505 already rematched.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MatchStore {
    private static final Map<String, TurnBasedMatch> matches = new LinkedHashMap<String, TurnBasedMatch>();
    /** Invitations not yet delivered: invited player id and the invitation. */
    private static final List<Object[]> invitations = new ArrayList<Object[]>();
    private static int matchCount;
    private static String signedInPlayerId;
    private static OnTurnBasedMatchUpdateReceivedListener matchListener;
    private static String matchListenerPlayerId;

    /** A call's result: status code and a copy of the match (null on error). */
    static final class Result implements TurnBasedMultiplayer.InitiateMatchResult,
            TurnBasedMultiplayer.LeaveMatchResult, TurnBasedMultiplayer.UpdateMatchResult {
        private final Status status;
        private final TurnBasedMatch match;

        Result(int code, TurnBasedMatch match) {
            this.status = new Status(code);
            this.match = match == null ? null : match.copy();
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    static String signedInPlayerId() {
        return signedInPlayerId;
    }

    public static void signedIn(Player player) {
        signedInPlayerId = player == null ? null : player.getPlayerId();
    }

    /** Forgets every match, invitation and listener (a fresh server, as between tests). */
    public static synchronized void reset() {
        matches.clear();
        invitations.clear();
        matchCount = 0;
        matchListener = null;
        matchListenerPlayerId = null;
    }

    /** The server ends the match on its own: 3 expired, 4 canceled. */
    public static synchronized void end(String matchId, int status) {
        matches.get(matchId).status = status;
    }

    /** The id of the participant whose turn it is in that match, or null. */
    public static synchronized String turn(String matchId) {
        return matches.get(matchId).pendingParticipantId;
    }

    /** A copy of the match of that id, or null. */
    public static synchronized TurnBasedMatch get(String matchId) {
        TurnBasedMatch match = matches.get(matchId);
        return match == null ? null : match.copy();
    }

    /** Copies of all matches, oldest first. */
    public static synchronized List<TurnBasedMatch> all() {
        List<TurnBasedMatch> all = new ArrayList<TurnBasedMatch>();
        for (TurnBasedMatch match : matches.values()) {
            all.add(match.copy());
        }
        return all;
    }

    /**
     * Creates an active match: the creator in seat p_1 with the first turn, then the invited
     * players (their id is their name), then stand-in players "Player 2", "Player 3"... filling
     * the maximum number of auto-match slots. No data yet.
     */
    public static synchronized com.google.android.gms.common.api.Result create(Player me, TurnBasedMatchConfig config) {
        if (me == null) {
            return new Result(2, null);
        }
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(me);
        for (String playerId : config.invitedPlayerIds) {
            players.add(new Player(playerId, playerId));
        }
        Bundle criteria = config.autoMatchCriteria;
        int slots = criteria == null ? 0 : criteria.getInt("max_automatch_players");
        for (int n = 0; n < slots; n++) {
            String name = "Player " + (players.size() + 1);
            players.add(new Player(name, name));
        }
        if (players.size() < 2) {
            return new Result(1, null);
        }
        TurnBasedMatch match = newMatch(players);
        for (int n = 1; n <= config.invitedPlayerIds.size(); n++) {
            // Invitations wait here until the invited player registers a listener. The real
            // service delivers them as they are sent.
            invitations.add(new Object[] {players.get(n).getPlayerId(), new Invitation(match.id, match.participants.get(0))});
        }
        return new Result(0, match);
    }

    private static TurnBasedMatch newMatch(List<Player> players) {
        ArrayList<Participant> participants = new ArrayList<Participant>();
        for (Player player : players) {
            participants.add(new Participant("p_" + (participants.size() + 1), player, Participant.STATUS_JOINED));
        }
        TurnBasedMatch match = new TurnBasedMatch("match_" + (++matchCount), participants);
        match.pendingParticipantId = "p_1";
        matches.put(match.id, match);
        return match;
    }

    /** Starts a new match with the same players (those who did not leave), the caller first. */
    public static synchronized com.google.android.gms.common.api.Result rematch(Player me, String matchId) {
        TurnBasedMatch old = matches.get(matchId);
        int code = check(me, old, false, false);
        if (code == 0 && old.status != TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            code = 6501;
        } else if (code == 0 && old.rematchId != null) {
            code = 6505;
        }
        if (code != 0) {
            return new Result(code, null);
        }
        ArrayList<Player> players = new ArrayList<Player>();
        players.add(me);
        for (Participant participant : old.participants) {
            if (participant.getStatus() == Participant.STATUS_JOINED && !participant.getPlayer().getPlayerId().equals(me.getPlayerId())) {
                players.add(participant.getPlayer());
            }
        }
        if (players.size() < 2) {
            return new Result(1, null);
        }
        TurnBasedMatch match = newMatch(players);
        old.rematchId = match.id;
        return new Result(0, match);
    }

    /**
     * Finishes the match for the caller: an active match, in the caller's turn, becomes complete;
     * a complete one is acknowledged. Either way its turn status is then complete for the caller,
     * while the others still see it as their turn until they finish it too.
     */
    public static synchronized com.google.android.gms.common.api.Result finish(Player me, String matchId) {
        TurnBasedMatch match = matches.get(matchId);
        int code = check(me, match, false, false);
        if (code == 0 && match.status != TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            code = check(me, match, true, true);
        }
        if (code != 0) {
            return new Result(code, null);
        }
        match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        match.pendingParticipantId = null;
        if (!match.finishedPlayerIds.contains(me.getPlayerId())) {
            match.finishedPlayerIds.add(me.getPlayerId());
        }
        notifyUpdate(me, match);
        return new Result(0, match);
    }

    /**
     * Stores the data and hands the turn to pendingParticipantId; a null one ends the match
     * (complete). Only the player whose turn it is may take it.
     */
    public static synchronized com.google.android.gms.common.api.Result takeTurn(Player me, String matchId, byte[] data, String pendingParticipantId) {
        TurnBasedMatch match = matches.get(matchId);
        int code = check(me, match, true, true);
        if (code == 0 && pendingParticipantId != null && match.getParticipant(pendingParticipantId) == null) {
            code = 1;
        }
        if (code != 0) {
            return new Result(code, null);
        }
        match.data = data == null ? null : data.clone();
        match.pendingParticipantId = pendingParticipantId;
        if (pendingParticipantId == null) {
            match.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        }
        notifyUpdate(me, match);
        return new Result(0, match);
    }

    /**
     * The caller leaves: its seat is marked left. During its turn (duringTurn) the turn goes to
     * pendingParticipantId.
     */
    public static synchronized com.google.android.gms.common.api.Result leave(Player me, String matchId, boolean duringTurn, String pendingParticipantId) {
        TurnBasedMatch match = matches.get(matchId);
        int code = check(me, match, true, duringTurn);
        if (code != 0) {
            return new Result(code, null);
        }
        for (int n = 0; n < match.participants.size(); n++) {
            Participant participant = match.participants.get(n);
            if (participant.getPlayer().getPlayerId().equals(me.getPlayerId())) {
                match.participants.set(n, new Participant(participant.getParticipantId(), participant.getPlayer(), Participant.STATUS_LEFT));
            }
        }
        if (duringTurn) {
            match.pendingParticipantId = pendingParticipantId;
        }
        notifyUpdate(me, match);
        return new Result(0, match);
    }

    /**
     * 0 when the caller is signed in and takes part (has not left), and if asked the match is
     * active (else 6501) and the caller holds the turn.
     */
    private static int check(Player me, TurnBasedMatch match, boolean active, boolean myTurn) {
        if (me == null) {
            return 2;
        }
        if (match == null) {
            return 1;
        }
        Participant mine = null;
        for (Participant participant : match.participants) {
            if (participant.getPlayer().getPlayerId().equals(me.getPlayerId()) && participant.getStatus() != Participant.STATUS_LEFT) {
                mine = participant;
            }
        }
        if (mine == null) {
            return 1;
        }
        if (active && match.status != TurnBasedMatch.MATCH_STATUS_ACTIVE && match.status != TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING) {
            return 6501;
        }
        if (myTurn && !mine.getParticipantId().equals(match.pendingParticipantId)) {
            return 1;
        }
        return 0;
    }

    /** One listener at a time, told of updates made by another player than the one it was registered for. */
    public static synchronized void setMatchListener(Player me, OnTurnBasedMatchUpdateReceivedListener listener) {
        matchListener = listener;
        matchListenerPlayerId = me == null ? null : me.getPlayerId();
    }

    private static void notifyUpdate(Player me, TurnBasedMatch match) {
        final OnTurnBasedMatchUpdateReceivedListener listener = matchListener;
        if (listener != null && !me.getPlayerId().equals(matchListenerPlayerId)) {
            final TurnBasedMatch copy = match.copy();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onTurnBasedMatchReceived(copy);
                }
            });
        }
    }

    /** Hands the listener, once each, the invitations sent to this player. */
    public static synchronized void setInvitationListener(Player me, final OnInvitationReceivedListener listener) {
        if (me == null) {
            return;
        }
        for (Iterator<Object[]> it = invitations.iterator(); it.hasNext();) {
            final Object[] invitation = it.next();
            if (invitation[0].equals(me.getPlayerId())) {
                it.remove();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInvitationReceived((Invitation) invitation[1]);
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
