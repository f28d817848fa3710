/*
 * Rule type 7 never rejects a play. It marks itself activated when the hand's lead card has the
 * same value as the lead card of a non-empty pile. Its enable and activated flags are stored per
 * environment, with enable off by default.
 */
package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.util.CardUtils;

import java.util.List;

public class JumpPlayerRule extends Rule {

	public JumpPlayerRule(String envId) {
		super(7, envId);
	}

	@Override
	public final boolean matches(Player player, List<Card> hand, List<Card> pile) {
		Card leadCard = CardUtils.findLeadCard(hand);
		Card leadPileCard = CardUtils.findLeadCard(pile);
		if (pile != null && !pile.isEmpty() && leadCard.value == leadPileCard.value) {
			// Activation is never cleared here; only deactivate or resetActivated in Rule turn it
			// off again.
			activated = true;
		}
		return true;
	}

	@Override
	protected final String getEnableKey() {
		return "rule_jump_player_enable";
	}

	@Override
	protected final String getActivatedKey() {
		return "rule_jump_player_activated";
	}

	@Override
	protected final boolean isEnabledByDefault() {
		return false;
	}
}
