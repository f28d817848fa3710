/*
 * Rule type 0 accepts a play only when a non-null player holds every card of the hand; the pile is
 * ignored.
 */
package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;

import java.util.List;

public class GroupRule extends Rule {

	public GroupRule(String envId) {
		super(0, envId);
	}

	@Override
	public final boolean matches(Player player, List<Card> hand, List<Card> pile) {
		return player != null && player.hasAllCards(hand);
	}

}
