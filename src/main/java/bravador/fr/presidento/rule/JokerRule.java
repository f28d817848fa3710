/*
 * Rule type 4 carries only a per-environment stored enable flag, off by default, and never rejects
 * a play.
 */
package bravador.fr.presidento.rule;

public class JokerRule extends Rule {

	public JokerRule(String envId) {
		super(4, envId);
	}

	@Override
	protected final String getEnableKey() {
		return "rule_play_with_joker_enable";
	}

	@Override
	protected final boolean isEnabledByDefault() {
		return false;
	}

}
