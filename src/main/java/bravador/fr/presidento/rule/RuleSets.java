package bravador.fr.presidento.rule;

/**
 * Static holders for the local and online rule sets; each getter throws until its field has been
 * assigned.
 */
public final class RuleSets {

	public static RuleSet localRuleSet;

	public static RuleSet onlineRuleSet;

	public static RuleSet getLocalRuleSet() {
		if (localRuleSet == null) {
			throw new IllegalArgumentException("not initialized");
		}
		return localRuleSet;
	}

	public static RuleSet getOnlineRuleSet() {
		if (onlineRuleSet == null) {
			throw new IllegalArgumentException("not initialized");
		}
		return onlineRuleSet;
	}

}
