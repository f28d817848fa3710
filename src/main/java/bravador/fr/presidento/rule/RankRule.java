/*
 * Rule type 1 checks that the hand's lead card is at least the pile's lead card, or at most it
 * while rule 6 is activated; any play opens a null or empty pile.
 */
package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.util.CardUtils;

import java.util.List;

public class RankRule extends Rule {

	/**
	 * Set only by bindRuleSet, so matches on a non-empty pile needs bindRules to have run first.
	 */
	private RuleSet ruleSet;

	public RankRule(String envId) {
		super(1, envId);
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
			// Equal values pass here, so a 5 played on a 5 is accepted.
			return leadCard.value >= leadPileCard.value;
		} else {
			return leadCard.value <= leadPileCard.value;
		}
	}

	@Override
	protected final void bindRuleSet() {
		this.ruleSet = getRuleSet();
	}
}
