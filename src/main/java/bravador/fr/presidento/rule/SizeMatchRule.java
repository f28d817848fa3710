package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;

import java.util.List;

/**
 * A play must use as many cards as the pile, unless there is no pile or it is empty.
 */
public class SizeMatchRule extends Rule {

	public SizeMatchRule(String envId) {
		super(8, envId);
	}

	@Override
	public final boolean matches(Player player, List<Card> hand, List<Card> pile) {
		// An empty pile, like no pile, opens the trick with any size.
		return pile == null || pile.isEmpty() || pile.size() == hand.size();
	}

}
