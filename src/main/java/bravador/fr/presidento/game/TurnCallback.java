/*
 * Resumes a local game after the deal. If an earlier game left ranks, cards are exchanged between
 * the seats found for ranks 2 and -2 first; then the controller is marked ready and resumed.
 */
package bravador.fr.presidento.game;

import android.content.Context;

import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.localgame.LocalGameFragment;

/*
 * Callback run after the deal: exchanges cards between ranked players, then resumes the game
 */
public final class TurnCallback implements TurnController.PostTurnCallback {

    final TurnController controller;
    final Context context;

    public TurnCallback(TurnController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public final void onDone() {
        TurnManager.OnExchangeDone exchangeCallback = new TurnManager.OnExchangeDone() {
            @Override
            public final void onExchangeDone() {
                // resume does nothing unless isReady is set, so it is set first.
                TurnCallback.this.controller.isReady = true;
                TurnCallback.this.controller.resume(TurnCallback.this.context);
            }
        };

        // Any non-zero flag means an earlier game was ranked.
        boolean exchange = false;
        for (Player me : this.controller.game.players) {
            if (!exchange && me.flag != 0) {
                exchange = true;
            }
            // rebind human players to the view
            if (me instanceof HumanPlayer) {
                ((HumanPlayer) me).bind((LocalGameFragment) this.controller.view, null);
            }
        }
        if (exchange) {
            TurnManager turnManager = new TurnManager(exchangeCallback);
            turnManager.players = this.controller.game.players;
            turnManager.runExchange(2,
                    turnManager.findPlayerByRank(2),
                    turnManager.findPlayerByRank(-2));
        } else {
            // With no ranks there is nothing to exchange, so the game resumes at once.
            exchangeCallback.onExchangeDone();
        }
    }
}
