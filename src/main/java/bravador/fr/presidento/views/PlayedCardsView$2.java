package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Same as the other listener: removes the card view from the played cards view when its animation
 * ends.
 */
final class PlayedCardsView$2 extends AnimatorListenerAdapter {
	final PlayedCardsView playedCardsView;
	final CardView cardView;
	
	PlayedCardsView$2(final PlayedCardsView playedCardsView, final CardView cardView) {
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
