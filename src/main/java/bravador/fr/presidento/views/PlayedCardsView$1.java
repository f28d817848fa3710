package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When its animation ends, removes the given card view from the played cards view.
 */
final class PlayedCardsView$1 extends AnimatorListenerAdapter {
	final PlayedCardsView playedCardsView;
	final CardView cardView;
	
	PlayedCardsView$1(final PlayedCardsView playedCardsView, final CardView cardView) {
		super();
		this.playedCardsView = playedCardsView;
		this.cardView = cardView;
	}
	
	@Override
	public final void onAnimationEnd(final Animator animation) {
		// Removes only the view; the playedCards lists are not changed here.
		this.playedCardsView.removeView(this.cardView);
	}
}
