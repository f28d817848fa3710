/*
 * Human seat that routes every request through the bound PlayHandler, so bind must run before
 * play, sendCards or giveCards. play sends an empty list at once when canPlay refuses the table
 * cards. Otherwise it shows a ready overlay unless this player is already current, then the
 * current-player view. That view's Action forwards the chosen cards to the table callback and then
 * calls callbacks.onDone. sendCards and giveCards also wait for the overlay before opening the
 * draw or play screen.
 */
package bravador.fr.presidento.game.player;

import android.content.Context;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.GameListener;
import bravador.fr.presidento.game.OnCardsPlayed;
import bravador.fr.presidento.game.TurnManager;
import bravador.fr.presidento.localgame.LocalGameFragment;

import java.util.ArrayList;
import java.util.List;

public class HumanPlayer extends Player {
    /**
     * Holds the card list passed to the latest play call.
     */
    private List<Card> hand;
    PlayHandler strategy2;
    LocalGameFragment.TurnCallback callbacks;

    public HumanPlayer(int i, String s) {
        super(i, 1, s);
    }

    private void requestPlay(final OnCardsPlayed callback) {
        strategy2.showCurrentPlayer(this, new Action() {
            @Override
            public void onCardsPlayed(Context ctx, List<Card> cards) {
                // The table is told of the cards before the turn callback runs.
                callback.onCardsPlayed(ctx, HumanPlayer.this, cards);
                callbacks.onDone();
            }
        });
    }

    @Override
    final public void play(final Context ctx, final List<Card> cards, final OnCardsPlayed callback) {
        // Whether it passes or plays, callbacks.onDone ends the turn.
        if (!HumanPlayer.this.canPlay(cards)) {
            callback.onCardsPlayed(ctx, HumanPlayer.this, new ArrayList<Card>());
            callbacks.onDone();
        } else {
            hand = cards;
            // Skips the ready overlay when this player is already shown as current.
            if (strategy2.isCurrentPlayer(this))
                requestPlay(callback);
            else
                strategy2.showReadyOverlay(this, new Action() {
                    @Override
                    public void run() {
                        requestPlay(callback);
                    }
                });
        }
    }

    public final void bind(PlayHandler strategy, LocalGameFragment.TurnCallback callbacks) {
        strategy2 = strategy;
        this.callbacks = callbacks;
    }


    @Override
    public final void sendCards(final boolean required, final int cards, final Player to, final TurnManager.OnCardsDealt callback) {
        strategy2.showReadyOverlay(this, new Action() {
            @Override
            public void run() {
                // Cards picked on the draw screen go straight to callback; unlike play,
                // callbacks.onDone is not called here.
                strategy2.onDraw(required, HumanPlayer.this, to, cards, new Action() {
                    @Override
                    public void onCardsPlayed(Context ctx, List<Card> cards) {
                        callback.onCardsDealt(cards);
                    }
                });
            }
        });
    }

    @Override
    public final void giveCards(final boolean required, final Player other, final List<Card> cards, final TurnManager.OnTurnDone callback) {
        strategy2.showReadyOverlay(this, new Action() {
            @Override
            public void run() {
                // The turn is reported done only when the play screen's Action ends.
                strategy2.onPlay(HumanPlayer.this, other, cards, new Action() {
                    @Override
                    public void onEnd() {
                        callback.onTurnDone();
                    }
                });
            }
        });
    }

    /**
     * Extends GameListener with the overlay and current-player hooks this seat needs.
     */
    public interface PlayHandler extends GameListener {
        void showReadyOverlay(Player player, Action action);

        boolean isCurrentPlayer(HumanPlayer player);

        void showCurrentPlayer(Player player, Action action);
    }
}
