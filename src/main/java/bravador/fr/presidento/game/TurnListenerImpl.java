/*
 * Continuation given to the view with each batch of events; once the view finishes, it decides
 * whether to show more events, stop the loop or play the next turn.
 */
package bravador.fr.presidento.game;

import android.content.Context;

import bravador.fr.presidento.game.GameEngine.GameEvent;

import java.util.LinkedList;
import java.util.Queue;

final class TurnListenerImpl implements TurnController.TurnListener {
    final TurnController controller;
    final Context context;

    TurnListenerImpl(TurnController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public final void onNext() {
        // Events queued while the view was busy are handled next; when not delayed, they are
        // cleared without being shown and the check repeats.
        if (this.controller.game.hasPendingEvents()) {
            final Queue<GameEvent> r = new LinkedList<GameEvent>(
                    this.controller.game.events);
            this.controller.game.clearEvents();

            final GameEngine currentGame = this.controller.game;
            final TurnController.TurnListener listener = new TurnListenerImpl(this.controller, this.context);
            if (this.controller.isDelayed) {
                this.controller.view.onTurn(r, currentGame, listener);
            } else {
                listener.onNext();
            }
        } else if (this.controller.isStopping) {
            // isBusy is cleared so that a later resume can start the loop again.
            this.controller.isBusy = false;
            this.controller.view.onEnd();
        } else {
            this.controller.continueGame(this.context);
        }
    }

    @Override
    public final void onCancel() {
        // Later batches skip the view.
        this.controller.isDelayed = false;
    }
}
