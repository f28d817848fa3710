/*
 * Rule type 5 never rejects a play. It sets activated when every card is value 13 or the current
 * top value from getPlayOrder, or when the lead card alone has that top value, and clears it
 * otherwise.
 */
package bravador.fr.presidento.rule;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.util.CardUtils;

import java.util.List;

public class TrumpOnlyRule extends Rule {

	private RuleSet ruleSet;

	public TrumpOnlyRule(String envId) {
		super(5, envId);
	}

	@Override
	public final boolean matches(Player player, List<Card> hand, List<Card> pile) {
		boolean allTrump = true;
		for (Card card : hand) {
			// 13 is the joker value
			if (card.value != 13 && card.value != ruleSet.getPlayOrder()) {
				allTrump = false;
				break;
			}
		}

		if (allTrump) {
			activated = true;
		} else {
			Card leadCard = CardUtils.findLeadCard(hand);
			// For example, outside a revolution the hand 12 and 5 is not all trump, yet its lead
			// card 12 equals the play order, so the flag is still set.
			activated = leadCard.value == ruleSet.getPlayOrder();
		}

		return true;
	}

	@Override
	protected final void bindRuleSet() {
		this.ruleSet = getRuleSet();
	}

}
