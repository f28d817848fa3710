package bravador.fr.presidento.util;

import bravador.fr.presidento.game.Card;

import java.util.List;

public final class CardUtils {

	/**
	 * Picks the first non-joker so jokers take its value; null for a null or empty list.
	 */
	public static Card findLeadCard(List<Card> hand) {
		if (hand == null || hand.isEmpty()) {
			return null;
		}
		for (Card card : hand) {
			// 13 is the joker value
			if (card.value != 13) {
				return card;
			}
		}
		return hand.get(0); // first card if all jokers
	}
}
