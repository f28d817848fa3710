/*
 * Confirms a selection made under a required-count mode and sends the picked cards to the
 * selection's target player. A wrong count shakes the tooltip and returns false. Otherwise the
 * picked views slide to the target's seat while the rest of the hand closes up; after 400 ms the
 * views fade, the cards leave the hand model, the hand views are rebuilt and the listener captured
 * at tap time receives the cards.
 */
package bravador.fr.presidento.views;

import android.os.Build;
import android.os.Handler;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;

import java.util.List;

final class PlayCheckAction implements TooltipView.TooltipCallback {
    final HandView handView;

    PlayCheckAction(HandView handView) {
        this.handView = handView;
    }

    @Override
    public final boolean onAction() {
        // E.g. with requiredCount 2, one or three picks are refused.
        if (this.handView.getSelectedCard().size() != this.handView.selection.requiredCount) {
            this.handView.mainToolTipView.startAnimation(this.handView.shakeAnimation);
            return false;
        }
        Player player = this.handView.selection.player;
        final List<Card> selectedCard = this.handView.getSelectedCard();
        // Captured now, so the delayed step uses this listener even if the hand view's field
        // changes meanwhile.
        final Player.Action action = this.handView.listener;
        PlayerView playerView = this.handView.presidentTable.findPlayerView(player);
        final List<CardView> list = this.handView.findCardViews(selectedCard);
        float top = playerView.getTop() + (playerView.getHeight() / 2);
        float left = playerView.getLeft() + (playerView.getWidth() / 2);
        for (CardView cardView : list) {
            HandView.slideCard(cardView, left, top);
            left += this.handView.playedCardVisibilityWidth;
        }
        // repositionHandCards skips the picked views, so the remaining cards close the gap as the
        // picks leave.
        this.handView.repositionHandCards();
        this.handView.soundPlayer.playMoveSound();
        // The delay matches the 400 ms slide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Views leave cardViews before the rebuild, so addHandCardViews does not pull them
                // from the group while they fade.
                PlayCheckAction.this.handView.cardViews.removeAll(list);
                for (CardView cardView : list) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        cardView.animate().withLayer().alpha(0.0f).setDuration(200);
                    } else {
                        cardView.animate().alpha(0.0f).setDuration(200);
                    }
                }
                PlayCheckAction.this.handView.cards.removeAll(selectedCard);
                PlayCheckAction.this.handView.addHandCardViews();
                action.onCardsPlayed(PlayCheckAction.this.handView.getContext(), selectedCard);
            }
        }, 400);
        return true;
    }
}
