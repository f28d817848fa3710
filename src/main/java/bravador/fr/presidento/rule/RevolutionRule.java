/*
 * Rule type 6 never rejects a play but flips its activated flag whenever exactly four cards are
 * played; RankRule, SameCardRule, TrumpOnlyRule and RuleSet read that flag to invert the card
 * order.
 */
package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;

import java.util.List;

public class RevolutionRule extends Rule {

	public RevolutionRule(String envId) {
		super(6, envId);
	}

	@Override
	public final boolean matches(Player player, List<Card> hand, List<Card> pile) {
		// playing four cards at once toggles the revolution
		if (hand.size() == 4) {
			// A toggle, not a set: a second four-card play restores the normal order.
			this.activated = !activated;
		}
		return true;
	}

	@Override
	protected final String getEnableKey() {
		return "rule_revolution_enable";
	}

	@Override
	protected final String getActivatedKey() {
		return "rule_revolution_activated";
	}

	@Override
	protected final boolean isEnabledByDefault() {
		return false;
	}
}
