/*
 * Base of every game rule: each rule has a numeric type, an environment id, an enabled flag and an
 * activated flag, all marked for Gson serialization. Subclasses override matches to accept or
 * reject a play, and may supply preference keys so that load and the setters persist the flags
 * through PrefsUtils under keys prefixed by the environment id. getRuleSet resolves the
 * environment id to the shared local or online RuleSet held in RuleSets, which subclasses fetch in
 * bindRuleSet.
 */
package bravador.fr.presidento.rule;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.util.PrefsUtils;

import java.util.List;

public abstract class Rule {

	/**
	 * Also the key under which RuleSet stores the rule.
	 */
	@Expose
	@SerializedName(value = "type")
	int type;

	@Expose
	@SerializedName(value = "enable")
	protected boolean enabled = true;

	@Expose
	@SerializedName(value = "activated")
	protected boolean activated = false;

	@Expose
	@SerializedName(value = "envId")
	private final String envId;

	/**
	 * Always throws, so a rule can't be built without a type and an environment id.
	 */
	private Rule() {
		throw new IllegalArgumentException("not supported");
	}

	public Rule(int type, String envId) {
		this.type = type;
		this.envId = envId;
	}

	/**
	 * Writes only the flags whose key is non-null; with a null context PrefsUtils skips the write,
	 * but the fields have already changed in memory.
	 */
	private void save(final Context context) {
		if (getEnableKey() != null) {
			PrefsUtils.writeBoolean(context, enabled, envId + "_" + getEnableKey());
		}
		if (getActivatedKey() != null) {
			PrefsUtils.writeBoolean(context, activated, envId + "_" + getActivatedKey());
		}
	}

	protected final RuleSet getRuleSet() {
		RuleSet ruleSet;
		// Only "rlocal" and "ronline" are valid; any other id, including null, throws.
		if ("rlocal".equals(envId)) {
			ruleSet = RuleSets.getLocalRuleSet();
		} else if ("ronline".equals(envId)) {
			ruleSet = RuleSets.getOnlineRuleSet();
		} else {
			throw new IllegalArgumentException("invalid id");
		}
		return ruleSet;
	}

	/**
	 * Returns whether game rules are met when the given player tries to play a set of cards.
	 *
	 * @param player the one who want to play hand
	 * @param hand   the cards to be played
	 * @param pile   the last played cards on board
	 * @return true for rule validated
	 */
	public boolean matches(Player player,
	                       List<Card> hand, List<Card> pile) {
		return true;
	}

	public final void deactivate(Context context) {
		activated = false;
		save(context);
	}

	public final void setEnabled(Context context, boolean enabled) {
		this.enabled = enabled;
		save(context);
	}

	protected String getEnableKey() {
		return null;
	}

	protected String getActivatedKey() {
		return null;
	}

	protected boolean isEnabledByDefault() {
		return true;
	}

	public final void load(Context context) {
		if (getEnableKey() != null) {
			// Missing keys fall back to isEnabledByDefault for enabled and to false for activated.
			// For example, with "rlocal_rule_revolution_enable" absent, enabled becomes false.
			enabled = PrefsUtils.readBoolean(context, envId + "_" + getEnableKey(), isEnabledByDefault());
		}
		if (getActivatedKey() != null) {
			activated = PrefsUtils.readBoolean(context, envId + "_" + getActivatedKey(), false);
		}
	}

	protected void bindRuleSet() {
	}

	public final void resetActivated() {
		// Clears the flag without saving, unlike deactivate.
		activated = false;
	}

	public final boolean isActivated() {
		return activated;
	}

	public final boolean isEnabled() {
		return enabled;
	}

}
