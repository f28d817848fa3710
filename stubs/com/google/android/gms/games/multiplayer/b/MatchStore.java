// Stand-in for the game services match server: every turn-based match lives here, in memory.
// Results carry status 0, or an error code the game checks: 2 not signed in, 1 unknown match,
// participant or turn, 6501 match no longer active, 6505 already rematched.
package com.google.android.gms.games.multiplayer.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;
import com.google.android.gms.games.g_2;
import com.google.android.gms.games.multiplayer.e;
import com.google.android.gms.games.multiplayer.f;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MatchStore {
    private static final Map<String, b_2> matches = new LinkedHashMap<String, b_2>();
    /** Invitations not yet delivered: invited player id and the invitation. */
    private static final List<Object[]> invitations = new ArrayList<Object[]>();
    private static int matchCount;
    private static String signedInPlayerId;
    private static a_2 matchListener;
    private static String matchListenerPlayerId;

    /** A call's result: status code and a copy of the match (null on error). */
    static final class Result implements com.google.android.gms.games.multiplayer.b.f.a_2,
            com.google.android.gms.games.multiplayer.b.f.b_2, com.google.android.gms.games.multiplayer.b.f.c_2 {
        private final Status status;
        private final b_2 match;

        Result(int code, b_2 match) {
            this.status = new Status(code);
            this.match = match == null ? null : match.copy();
        }

        @Override
        public Status b() {
            return status;
        }

        @Override
        public b_2 c() {
            return match;
        }
    }

    static String signedInPlayerId() {
        return signedInPlayerId;
    }

    public static void signedIn(g_2 player) {
        signedInPlayerId = player == null ? null : player.b();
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
    public static synchronized b_2 get(String matchId) {
        b_2 match = matches.get(matchId);
        return match == null ? null : match.copy();
    }

    /** Copies of all matches, oldest first. */
    public static synchronized List<b_2> all() {
        List<b_2> all = new ArrayList<b_2>();
        for (b_2 match : matches.values()) {
            all.add(match.copy());
        }
        return all;
    }

    /**
     * Creates an active match: the creator in seat p_1 with the first turn, then the invited
     * players (their id is their name), then stand-in players "Player 2", "Player 3"... filling
     * the maximum number of auto-match slots. No data yet.
     */
    public static synchronized i create(g_2 me, d_2 config) {
        if (me == null) {
            return new Result(2, null);
        }
        ArrayList<g_2> players = new ArrayList<g_2>();
        players.add(me);
        for (String playerId : config.invitedPlayerIds) {
            players.add(new g_2(playerId, playerId));
        }
        Bundle criteria = config.autoMatchCriteria;
        int slots = criteria == null ? 0 : criteria.getInt("max_automatch_players");
        for (int n = 0; n < slots; n++) {
            String name = "Player " + (players.size() + 1);
            players.add(new g_2(name, name));
        }
        if (players.size() < 2) {
            return new Result(1, null);
        }
        b_2 match = newMatch(players);
        for (int n = 1; n <= config.invitedPlayerIds.size(); n++) {
            invitations.add(new Object[] {players.get(n).b(), new com.google.android.gms.games.multiplayer.a_2(match.id, match.participants.get(0))});
        }
        return new Result(0, match);
    }

    private static b_2 newMatch(List<g_2> players) {
        ArrayList<f> participants = new ArrayList<f>();
        for (g_2 player : players) {
            participants.add(new f("p_" + (participants.size() + 1), player, f.STATUS_JOINED));
        }
        b_2 match = new b_2("match_" + (++matchCount), participants);
        match.pendingParticipantId = "p_1";
        matches.put(match.id, match);
        return match;
    }

    /** Starts a new match with the same players (those who did not leave), the caller first. */
    public static synchronized i rematch(g_2 me, String matchId) {
        b_2 old = matches.get(matchId);
        int code = check(me, old, false, false);
        if (code == 0 && old.status != b_2.STATUS_COMPLETE) {
            code = 6501;
        } else if (code == 0 && old.rematchId != null) {
            code = 6505;
        }
        if (code != 0) {
            return new Result(code, null);
        }
        ArrayList<g_2> players = new ArrayList<g_2>();
        players.add(me);
        for (f participant : old.participants) {
            if (participant.b() == f.STATUS_JOINED && !participant.j().b().equals(me.b())) {
                players.add(participant.j());
            }
        }
        if (players.size() < 2) {
            return new Result(1, null);
        }
        b_2 match = newMatch(players);
        old.rematchId = match.id;
        return new Result(0, match);
    }

    /**
     * Finishes the match for the caller: an active match, in the caller's turn, becomes complete;
     * a complete one is acknowledged. Either way its turn status is then complete for the caller,
     * while the others still see it as their turn until they finish it too.
     */
    public static synchronized i finish(g_2 me, String matchId) {
        b_2 match = matches.get(matchId);
        int code = check(me, match, false, false);
        if (code == 0 && match.status != b_2.STATUS_COMPLETE) {
            code = check(me, match, true, true);
        }
        if (code != 0) {
            return new Result(code, null);
        }
        match.status = b_2.STATUS_COMPLETE;
        match.pendingParticipantId = null;
        if (!match.finishedPlayerIds.contains(me.b())) {
            match.finishedPlayerIds.add(me.b());
        }
        notifyUpdate(me, match);
        return new Result(0, match);
    }

    /**
     * Stores the data and hands the turn to pendingParticipantId; a null one ends the match
     * (complete). Only the player whose turn it is may take it.
     */
    public static synchronized i takeTurn(g_2 me, String matchId, byte[] data, String pendingParticipantId) {
        b_2 match = matches.get(matchId);
        int code = check(me, match, true, true);
        if (code == 0 && pendingParticipantId != null && match.a(pendingParticipantId) == null) {
            code = 1;
        }
        if (code != 0) {
            return new Result(code, null);
        }
        match.data = data == null ? null : data.clone();
        match.pendingParticipantId = pendingParticipantId;
        if (pendingParticipantId == null) {
            match.status = b_2.STATUS_COMPLETE;
        }
        notifyUpdate(me, match);
        return new Result(0, match);
    }

    /**
     * The caller leaves: its seat is marked left. During its turn (duringTurn) the turn goes to
     * pendingParticipantId.
     */
    public static synchronized i leave(g_2 me, String matchId, boolean duringTurn, String pendingParticipantId) {
        b_2 match = matches.get(matchId);
        int code = check(me, match, true, duringTurn);
        if (code != 0) {
            return new Result(code, null);
        }
        for (int n = 0; n < match.participants.size(); n++) {
            f participant = match.participants.get(n);
            if (participant.j().b().equals(me.b())) {
                match.participants.set(n, new f(participant.i(), participant.j(), f.STATUS_LEFT));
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
    private static int check(g_2 me, b_2 match, boolean active, boolean myTurn) {
        if (me == null) {
            return 2;
        }
        if (match == null) {
            return 1;
        }
        f mine = null;
        for (f participant : match.participants) {
            if (participant.j().b().equals(me.b()) && participant.b() != f.STATUS_LEFT) {
                mine = participant;
            }
        }
        if (mine == null) {
            return 1;
        }
        if (active && match.status != b_2.STATUS_ACTIVE && match.status != 0) {
            return 6501;
        }
        if (myTurn && !mine.i().equals(match.pendingParticipantId)) {
            return 1;
        }
        return 0;
    }

    /** One listener at a time, told of updates made by another player than the one it was registered for. */
    public static synchronized void setMatchListener(g_2 me, a_2 listener) {
        matchListener = listener;
        matchListenerPlayerId = me == null ? null : me.b();
    }

    private static void notifyUpdate(g_2 me, b_2 match) {
        final a_2 listener = matchListener;
        if (listener != null && !me.b().equals(matchListenerPlayerId)) {
            final b_2 copy = match.copy();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.b(copy);
                }
            });
        }
    }

    /** Hands the listener, once each, the invitations sent to this player. */
    public static synchronized void setInvitationListener(g_2 me, final e listener) {
        if (me == null) {
            return;
        }
        for (Iterator<Object[]> it = invitations.iterator(); it.hasNext();) {
            final Object[] invitation = it.next();
            if (invitation[0].equals(me.b())) {
                it.remove();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a((com.google.android.gms.games.multiplayer.a_2) invitation[1]);
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
