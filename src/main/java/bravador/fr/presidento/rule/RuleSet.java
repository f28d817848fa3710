/*
 * Holds one rule per type in a SparseArray keyed by type. The context constructor builds all nine
 * rules for an environment, clears each activated flag and then loads the stored flags. The list
 * constructor keys the given rules by their type. Rules that need the set must have bindRules
 * called after the set is published in RuleSets, since their bindRuleSet looks it up there.
 */
package bravador.fr.presidento.rule;

import android.content.Context;
import android.util.SparseArray;

import bravador.fr.presidento.game.Card;

import java.util.List;

public class RuleSet {

	public final SparseArray<Rule> rules = new SparseArray<>();

	public RuleSet(final Context context,
	               final String envId) {
		rules.put(0, new GroupRule(envId));
		rules.put(1, new RankRule(envId));
		rules.put(2, new SameCardRule(envId));
		rules.put(4, new JokerRule(envId));
		rules.put(7, new JumpPlayerRule(envId));
		rules.put(5, new TrumpOnlyRule(envId));
		rules.put(6, new RevolutionRule(envId));
		rules.put(8, new SizeMatchRule(envId));
		rules.put(3, new ReplayAfterSkipRule(envId));

		for (int index = 0; index < rules.size(); index++) {
			final int key = rules.keyAt(index);
			final Rule rule = rules.get(key);
			// Resetting before load means a rule without an activated key starts inactive, while a
			// rule with a key takes the stored value.
			rule.resetActivated();
			rule.load(context);
		}
	}

	public RuleSet(List<Rule> rules) {
		for (Rule rule : rules) {
			// A later rule with the same type replaces an earlier one.
			this.rules.put(rule.type, rule);
		}
	}

	/**
	 * @return the value of the highest-ranked card, 0 while the revolution (rule 6) is active.
	 */
	public final int getPlayOrder() {
		return getRule(6).isActivated() ? 0 :
				12;
	}

	/**
	 * Returns the higher-valued card, or the lower one while rule 6 is activated. A null side
	 * loses to a non-null one, and equal values or two nulls give null. For example, 3 against 9
	 * gives 9, or 3 in a revolution.
	 */
	public final Card selectWinner(Card card, Card other) {
		if (card == null && other != null) {
			return other;
		} else if (card != null && other == null) {
			return card;
		} else if (card == null && other == null) {
			return null;
		}
		Card ends;
		if (card.value == other.value) {
			return null;
		} else if (!getRule(6).isActivated()) {
			if (card.value > other.value) {
				ends = card;
			} else {
				ends = other;
			}
		} else {
			if (card.value < other.value) {
				ends = card;
			} else {
				ends = other;
			}
		}
		return ends;
	}

	public final Rule getRule(final int ruleId) {
		return rules.get(ruleId);
	}

	public final void bindRules() {
		for (int index = 0; index < rules.size(); index++) {
			final int key = rules.keyAt(index);
			rules.get(key).bindRuleSet();
		}
	}
}
