/*
 * Fires once after the hand view's next layout pass to present cards another player gave this
 * hand. It stacks the hand view's received card views at the giver's seat, fanned to the right,
 * and shows a tooltip naming the giver. Confirming merges those views into the hand in descending
 * value order, slides the hand into place and ends the action 400 ms later. It reads and changes
 * the hand view's lists, selection and sound player directly, and expects previousCardViews to
 * hold a view for each given card, in the same order.
 */
package bravador.fr.presidento.views;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.ViewTreeObserver;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final List<Card> cards;
    final Player.Action action;
    final Player player;
    final HandView handView;

    GlobalLayoutListener(HandView handView, Player player, List<Card> list, Player.Action action) {
        this.handView = handView;
        this.player = player;
        this.cards = list;
        this.action = action;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first makes this a one-shot listener, so later layout passes do not
        // restack the cards; API levels below 16 only offer the older method name.
        if (Build.VERSION.SDK_INT < 16) {
            this.handView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.handView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        PlayerView playerView = this.handView.presidentTable.findPlayerView(this.player);
        // Cards start at the centre of the giver's seat view, e.g. a view at left 200 with width
        // 120 gives x 260.
        float top = playerView.getTop() + (playerView.getHeight() / 2);
        float left = playerView.getLeft() + (playerView.getWidth() / 2);
        // Views are matched to cards by index, so previousCardViews must follow the order of the
        // given cards.
        for (int i = 0; i < this.cards.size(); i++) {
            CardView cardView = this.handView.previousCardViews.get(i);
            cardView.setX(left);
            cardView.setY(top);
            left += this.handView.playedCardVisibilityWidth;
        }
        Resources resources = this.handView.getResources();
        // Uses the plural message with the card count for more than one card, and the singular
        // message otherwise.
        String format = this.cards.size() > 1 ? String.format(resources.getString(R.string.some_gives_you_cards), this.player.getName(), this.cards.size()) : String.format(resources.getString(R.string.some_give_you_a_card), this.player.getName());
        this.handView.mainToolTipView.show(format, resources.getString(R.string.ok), 0, new TooltipView.TooltipCallback() {
            @Override
            public final boolean onAction() {
                GlobalLayoutListener.this.handView.selectedCardViews.clear();
                // Received views join cardViews only long enough to be sorted and counted by
                // repositionHandCards, which slides every non-selected view to its slot; clearing
                // the selection just before makes all of them move.
                GlobalLayoutListener.this.handView.cardViews.addAll(GlobalLayoutListener.this.handView.previousCardViews);
                Collections.sort(GlobalLayoutListener.this.handView.cardViews, new Comparator<CardView>() {
                    @Override
                    public final int compare(CardView cardView, CardView cardView2) {
                        return cardView2.getCard().value - cardView.getCard().value;
                    }
                });
                GlobalLayoutListener.this.handView.repositionHandCards();
                // Taken out again once their slides are started, so cardViews goes back to its
                // prior contents while the received views keep moving to their slots.
                GlobalLayoutListener.this.handView.cardViews.removeAll(GlobalLayoutListener.this.handView.previousCardViews);
                GlobalLayoutListener.this.handView.selection.reset();
                GlobalLayoutListener.this.handView.soundPlayer.playMoveSound();
                // The 400 ms delay equals the slide duration repositionHandCards uses, so onEnd
                // runs once the cards have settled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        GlobalLayoutListener.this.action.onEnd();
                    }
                }, 400);
                return true;
            }
        });
    }
}
