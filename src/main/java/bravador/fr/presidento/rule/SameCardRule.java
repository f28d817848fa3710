/*
 * Rule type 2 has a stored enable flag, off by default. It accepts a play on a null or empty pile,
 * and otherwise requires the hand's lead card to beat the pile's lead card strictly: higher
 * normally, lower while rule 6 is activated.
 */
package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.util.CardUtils;

import java.util.List;

public class SameCardRule extends Rule {

	private RuleSet ruleSet;

	public SameCardRule(String envId) {
		super(2, envId);
	}

	@Override
	public final boolean matches(Player player, List<Card> hand, List<Card> pile) {
		if (pile == null || pile.isEmpty()) {
			return true;
		}

		Card leadCard = CardUtils.findLeadCard(hand);
		Card leadPileCard = CardUtils.findLeadCard(pile);
		// 6 is the revolution rule, which inverts the card order
		if (!ruleSet.getRule(6).isActivated()) {
			// For example, a 7 onto a 6 passes and a 6 onto a 6 fails; in a revolution only a 5 or
			// below passes onto a 6.
			return leadCard.value > leadPileCard.value;
		} else {
			return leadCard.value < leadPileCard.value;
		}
	}

	@Override
	protected final String getEnableKey() {
		return "rule_same_card_enable";
	}

	@Override
	protected final boolean isEnabledByDefault() {
		return false;
	}

	@Override
	protected final void bindRuleSet() {
		this.ruleSet = getRuleSet();
	}

}
