/*
 * Moves the picked cards from the hand to the played stack, then signals the callback. Picked
 * views leave both cardViews and the view group, their cards leave the hand model, and setCards
 * rebuilds the hand from the trimmed list.
 */
package bravador.fr.presidento.views;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.localgame.LocalGameFragment;

import java.util.ArrayList;
import java.util.List;

final class PlayedCardsRunnable implements Runnable {
    final LocalGameFragment.MoveCallback callback;
    final HandView handView;

    PlayedCardsRunnable(HandView handView, LocalGameFragment.MoveCallback moveCallback) {
        this.handView = handView;
        this.callback = moveCallback;
    }

    @Override
    public final void run() {
        List<Card> arrayList = new ArrayList<>();
        this.handView.cardViews.removeAll(this.handView.selectedCardViews);
        for (CardView cardView : this.handView.selectedCardViews) {
            arrayList.add(cardView.getCard());
            this.handView.removeView(cardView);
        }
        // Read before setCards, which clears selectedCardViews.
        List<Card> selectedCard = this.handView.getSelectedCard();
        this.handView.cards.removeAll(selectedCard);
        // setCards copies the list before sorting, so the field itself can be passed back in.
        this.handView.setCards(this.handView.cards);
        this.handView.playedCardsLayout.addPlayedCards(arrayList);
        this.callback.onDone();
    }
}
