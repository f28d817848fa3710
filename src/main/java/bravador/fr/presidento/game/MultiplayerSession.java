/*
 * Drives a turn-based match on top of GameEngine. startTurn runs one engine turn on a worker
 * thread and waits out the rest of gameSpeed on the main thread. flushEvents then gives the queued
 * events to the view and, once they are shown, starts the next turn. When the engine's current
 * seat is bound to a participant other than the signed-in account, reconcileState stops the loop,
 * loads every event gathered since setup back into the engine queue and calls the ActionListener.
 * setupSession must run on a loaded session before startTurn.
 */
package bravador.fr.presidento.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bravador.fr.presidento.game.GameEngine.GameEvent;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.RuleSet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MultiplayerSession {

    /**
     * gameState, rankings and rules are serialized together; setupSession reconnects them after
     * loading.
     */
    @Expose
    @SerializedName("gstate")
    public GameEngine gameState;

    @Expose
    @SerializedName("first")
    public boolean isFirst;

    @Expose
    @SerializedName("rankings")
    public GameRankings rankings;

    @Expose
    @SerializedName("rules")
    public RuleSet rules;

    /**
     * Set by startTurn; reconcileState calls it, so startTurn must run before any flush that can
     * hand off.
     */
    private ActionListener listener;
    private Queue<GameEvent> pendingEvents;
    private GameListener view;

    /**
     * False after construction or setupSession; while false, playTurn does not move on and no
     * hand-off is tried.
     */
    private boolean isSynced;

    public MultiplayerSession(GameListener view) {
        this.pendingEvents = new LinkedList<GameEvent>();
        this.view = view;
        this.isSynced = false;
    }

    private void flushEvents(final Context context, final TurnBasedMatch match,
                             final GoogleApiClient googleApiClient, final DoneCallback done) {
        // The engine queue is drained into a local copy, so events added while the view shows
        // these appear as pending on the next pass.
        final Queue<GameEvent> events = new LinkedList<GameEvent>(this.gameState.events);
        this.gameState.clearEvents();

        // The view is shown events only when there is no match or client, the session is not yet
        // synced, or the turn stays local.
        if (match == null || googleApiClient == null || !this.isSynced ||
                !this.reconcileState(events, match, googleApiClient)) {

            // recursively poll for all the events
            if (events.isEmpty() && done != null) {
                done.onDone();
            } else if (!events.isEmpty()) {
                final TurnController.TurnListener turnListener = new TurnController.TurnListener() {
                    @Override
                    public final void onNext() {
                        // Whatever is left in events is put back into the engine queue and flushed
                        // again, along with anything the engine added meanwhile; done runs only
                        // when both are empty.
                        if (events.isEmpty() && !MultiplayerSession.this.gameState.hasPendingEvents()) {
                            if (done != null) {
                                done.onDone();
                            }
                        } else {
                            // there might be more in the queue by now
                            MultiplayerSession.this.gameState.events.addAll(events);
                            MultiplayerSession.this.flushEvents(context, match, googleApiClient, done);
                        }
                    }

                    @Override
                    public final void onCancel() {
                        throw new IllegalAccessError("not implemented");
                    }
                };

                this.view.onTurn(events, this.gameState, turnListener);
            }
        }
    }

    /**
     * PLAY_TURN and GRR events are dropped from what is sent to other participants; the rest build
     * up in pendingEvents, each once: events the view has not shown yet come back here on the next
     * flush.
     */
    private boolean reconcileState(Queue<GameEvent> events, TurnBasedMatch match,
                                   GoogleApiClient googleApiClient) {
        boolean result = false;

        // Filtering works on a copy: PLAY_TURN and GRR are dropped, and events already in
        // pendingEvents are skipped (by identity, since GameEvent has no equals), so each event is
        // stored once.
        Queue<GameEvent> flushList = new LinkedList<GameEvent>(events);
        List<GameEvent> all = new LinkedList<GameEvent>();
        for (GameEvent event : flushList) {
            if (event.type == GameEvent.PLAY_TURN ||
                    event.type == GameEvent.GRR) {
                all.add(event);
            }
        }
        flushList.removeAll(all);
        flushList.removeAll(this.pendingEvents);
        this.pendingEvents.addAll(flushList);

        // hand over when the current player is not the signed-in player
        String localParticipant = ((MultiplayerPlayer) this.gameState.getCurrentPlayer()).getParticipantId();
        String localPlayerId = localParticipant != null &&
                match.getParticipant(localParticipant).getPlayer() != null ?
                match.getParticipant(localParticipant).getPlayer().getPlayerId() : null;

        if (!Games.Players.getCurrentPlayer(googleApiClient).getPlayerId().equals(localPlayerId)) {
            this.isFirst = false;
            this.gameState.events.clear();
            // The engine queue is replaced with every event gathered since setup, ready for
            // onAction to pass on.
            this.gameState.events.addAll(this.pendingEvents);
            this.listener.onAction();

            result = true;
        }

        return result;
    }

    /**
     * Relies on setupSession binding seat i to participant i, so a participant's index is its
     * seat's index.
     */
    public final Player findLocalPlayer(GoogleApiClient googleApiClient,
                                        TurnBasedMatch match) {
        String localPlayerId = Games.Players.getCurrentPlayer(googleApiClient).getPlayerId();
        for (Participant part : match.getParticipants()) {
            if (part.getPlayer() != null &&
                    part.getPlayer().getPlayerId().equals(localPlayerId)) {
                return this.gameState.players.get(match.getParticipants().indexOf(part));
            }
        }
        throw new IllegalArgumentException("player not found");
    }

    public final String getCurrentPlayerId() {
        Player player = this.gameState.getCurrentPlayer();
        return player != null ? ((MultiplayerPlayer) player).getParticipantId() : null;
    }

    /**
     * Plays back the queued events with no match, so nothing is handed off.
     */
    public final void loadGame(Context context, DoneCallback doneCallback) {
        this.flushEvents(context, null, null, doneCallback);
    }

    public final void startTurn(final Context context, final TurnBasedMatch match,
                                final GoogleApiClient googleApiClient, ActionListener actionListener) {
        this.listener = actionListener;

        // A finished game is closed and handed straight to the listener.
        if (this.gameState.isGameOver()) {
            this.gameState.rollbackRound();
            if (this.listener != null) {
                this.listener.onAction();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    long delta = System.currentTimeMillis();
                    // playTurn moves on only when synced, so the first turn after setup replays
                    // the stored current seat.
                    MultiplayerSession.this.gameState.playTurn(context, MultiplayerSession.this.isSynced);
                    delta = System.currentTimeMillis() - delta;

                    // The delay is what remains of gameSpeed after the turn's own time; a slow
                    // turn gets a negative delay and runs at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            MultiplayerSession.this.flushEvents(context,
                                    match,
                                    googleApiClient,
                                    new DoneCallback() {
                                        @Override
                                        public final void onDone() {
                                            // Restarting from done keeps turns going until
                                            // reconcileState hands off or the game ends.
                                            MultiplayerSession.this.startTurn(context, match,
                                                    googleApiClient, MultiplayerSession.this.listener);
                                        }
                                    });
                            // Set after flushEvents has made its checks, so the first flush after
                            // setup always goes to the view.
                            MultiplayerSession.this.isSynced = true;
                        }
                    }, GameSettings.getInstance().gameSpeed - delta);
                }
            }).start();
        }
    }

    public final void setupSession(TurnBasedMatch match,
                                   GameListener gameListener) {
        // always start fresh
        this.pendingEvents = new LinkedList<GameEvent>();
        this.view = gameListener;
        this.isSynced = false;

        // restoreState needs the reordered rankings and the bound rules, so these steps run first.
        this.rankings.reorder(this.gameState.players);

        this.rules.bindRules();

        this.gameState.restoreState(this.rankings, this.rules);

        final List<Player> players = this.gameState.players;
        // Seats are bound by index to participants; a seat beyond the participant list gets null,
        // which makes reconcileState hand off whenever that seat is current.
        for (int i = 0; i < players.size(); ++i) {
            final MultiplayerPlayer replace = (MultiplayerPlayer) players.get(i);
            replace.setStrategy(this.rules);
            if (i < match.getParticipants().size()) {
                replace.setParticipant(match.getParticipants().get(i));
            } else {
                replace.setParticipant(null);
            }
        }
    }

    /**
     * Removes the current seat from the engine and returns the participant id of the seat that
     * follows, or null if no seat is current.
     */
    public final String endTurn() {
        this.gameState.removePlayer(this.gameState.getCurrentPlayer());
        return this.getCurrentPlayerId();
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface ActionListener {
        void onAction();
    }
}
