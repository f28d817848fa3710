/*
 * Rule type 3 holds just a stored enable flag, off by default, and accepts every play.
 */
package bravador.fr.presidento.rule;

public class ReplayAfterSkipRule extends Rule {

	public ReplayAfterSkipRule(String envId) {
		super(3, envId);
	}

	@Override
	protected final String getEnableKey() {
		return "rule_replay_after_skip_enable";
	}

	@Override
	protected final boolean isEnabledByDefault() {
		return false;
	}
}
