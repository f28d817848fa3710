/*
 * Represents a remote seat in an online game. Instead of choosing cards locally, it hands each
 * turn, dealing step and card exchange to the MultiplayerListener as an Action, and the result
 * comes back through that Action's hooks. play first uses canPlay to check locally whether any
 * answer exists, and reports an empty play at once when none does. Otherwise it asks for the move
 * immediately, or, when canJoin is false, waits for onStart to run the request. After a move is
 * reported, board.onDone is called, so listener and board must both be set before play.
 */
package bravador.fr.presidento.game.player;

import android.content.Context;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.GameListener;
import bravador.fr.presidento.game.OnCardsPlayed;
import bravador.fr.presidento.game.TurnManager;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.localgame.OnlineGameFragment;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class MultiplayerPlayer extends Player {

    /**
     * Host-side callbacks: the player passes an Action into each one and continues only when the
     * matching hook of that Action is called.
     */
    public static interface MultiplayerListener extends GameListener {

        void onStart(Action action);

        void onPlayed(Player player, Action action);

        boolean canJoin(MultiplayerPlayer multiplayerPlayer);
    }

    private List<Card> lastPlayed;

    public MultiplayerListener listener;

    public OnlineGameFragment.Callback2 board;

    public Participant participant;

    public final String getParticipantId() {
        return participant != null ? participant.getParticipantId() : null;
    }

    public MultiplayerPlayer(Participant participant) {
        // A null participant gives the placeholder name "??", the same rule setParticipant
        // applies. The online rule set replaces the local default that Player starts with.
        super(bravador.fr.presidento.model.Player.nextId(), 4, participant == null ? "??" : participant.getDisplayName());
        setStrategy(RuleSets.getOnlineRuleSet());
        this.participant = participant;
    }

    @Override
    public final void play(Context context, final List<Card> cards, final OnCardsPlayed callback) {
        if (!canPlay(cards)) {
            // An empty list tells the caller this seat passes, without asking the remote side.
            callback.onCardsPlayed(context, this, new ArrayList<Card>());
            board.onDone();
        } else {
            lastPlayed = cards;
            // When canJoin is false, the request waits until the host runs the Action given to
            // onStart.
            if (listener.canJoin(this)) {
                requestPlay(callback);
            } else {
                listener.onStart(new Action() {
                    @Override
                    public void run() {
                        requestPlay(callback);
                    }
                });
            }
        }
    }

    private void requestPlay(final OnCardsPlayed callback) {
        listener.onPlayed(this, new Action() {
            @Override
            public void onCardsPlayed(Context context, List<Card> cards) {
                // Cards arrive through onCardsPlayed and are credited to this player before the
                // board is told the move is finished.
                callback.onCardsPlayed(context, MultiplayerPlayer.this, cards);
                board.onDone();
            }
        });
    }

    public final void setParticipant(Participant participant) {
        this.participant = participant;
        name = participant == null ? "??" : participant.getDisplayName();
    }

    @Override
    public final void sendCards(final boolean isFirst, final int count, final Player target, final TurnManager.OnCardsDealt callback) {
        // Dealing also waits for onStart; onDraw then delivers the cards through onCardsPlayed,
        // which here forwards them as the dealt cards.
        listener.onStart(new Action() {
            @Override
            public void run() {
                listener.onDraw(isFirst, MultiplayerPlayer.this, target, count, new Action() {
                    @Override
                    public void onCardsPlayed(Context context, List<Card> cards) {
                        callback.onCardsDealt(cards);
                    }
                });
            }
        });
    }

    @Override
    public final void giveCards(final boolean isFirst, final Player target, final List<Card> cards, final TurnManager.OnTurnDone callback) {
        listener.onStart(new Action() {
            @Override
            public void run() {
                // The exchange ends through onEnd, not onCardsPlayed, and onTurnDone fires only
                // then.
                listener.onPlay(MultiplayerPlayer.this, target, cards, new Action() {
                    @Override
                    public void onEnd() {
                        callback.onTurnDone();
                    }
                });
            }
        });
    }
}
