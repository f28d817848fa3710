/*
 * Shows five checkboxes that read and write rules in the local rule set, each box tied to one rule
 * by index. onViewCreated finds the views, tints the checkbox drawables white, then calls
 * bindRules with the local set. bindRules sets each box from its rule's current state and installs
 * a listener that writes every toggle back through setEnabled with the fragment's context. One box
 * is inverted, so checking it disables its rule.
 */
package bravador.fr.presidento.settings.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;

public class GameRulesFragment extends Fragment {

    /**
     * These fields are null until onViewCreated has run; bindRules dereferences them, so calling
     * it earlier throws.
     */
    public CheckBox allowRevoBox;
    public CheckBox skipOnSameCardBox;
    public CheckBox allowSameCardBox;
    public CheckBox allowReplayAfterSkipBox;
    public CheckBox allowJokerBox;
    public TextView titleView;
    public View separatorView;
    /**
     * The listeners read this field when they fire, not the set they were created with, so a later
     * bindRules call redirects every existing listener to the new set.
     */
    private RuleSet rules;

    // tints the checkbox drawables in white
    private static void tintCheckBox(CheckBox box) {
        // Covers each of the four compound drawable slots that is set; SRC_IN keeps each
        // drawable's shape and paints it white.
        for (Drawable d : box.getCompoundDrawables())
            if (d != null)
                d.setColorFilter(new PorterDuffColorFilter(
                        Color.WHITE,
                        PorterDuff.Mode.SRC_IN));
    }

    public static GameRulesFragment create() {
        return new GameRulesFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_rules, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allowRevoBox = (CheckBox) view.findViewById(R.id.fragment_game_rules_alllow_revo);
        skipOnSameCardBox = (CheckBox) view.findViewById(R.id.fragment_game_rules_skip_on_same_card);
        allowSameCardBox = (CheckBox) view.findViewById(R.id.fragment_game_rules_allow_same_card);
        allowReplayAfterSkipBox = (CheckBox) view.findViewById(R.id.fragment_game_rules_allow_replay_after_skip);
        allowJokerBox = (CheckBox) view.findViewById(R.id.fragment_game_rules_allow_joker);
        titleView = (TextView) view.findViewById(R.id.fragment_game_rules_title);
        separatorView = view.findViewById(R.id.fragment_game_rules_separator);

        // updates checkbox drawable color
        tintCheckBox(allowRevoBox);
        tintCheckBox(skipOnSameCardBox);
        tintCheckBox(allowSameCardBox);
        tintCheckBox(allowReplayAfterSkipBox);
        tintCheckBox(allowJokerBox);
        // Binding comes last because bindRules needs all five checkbox fields assigned.
        bindRules(RuleSets.getLocalRuleSet());
    }

    public final void bindRules(RuleSet ruleset) {
        this.rules = ruleset;

        // bind initial values
        this.allowRevoBox.setChecked(rules.getRule(6).isEnabled());
        this.allowRevoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rules.getRule(6).setEnabled(getContext(), isChecked);
            }
        });

        this.skipOnSameCardBox.setChecked(rules.getRule(7).isEnabled());
        this.skipOnSameCardBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rules.getRule(7).setEnabled(getContext(), isChecked);
            }
        });

        // this checkbox shows the inverse of rule 2
        this.allowSameCardBox.setChecked(!rules.getRule(2).isEnabled());
        this.allowSameCardBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: checking the box calls setEnabled with false on rule 2, and unchecking
                // it enables the rule.
                rules.getRule(2).setEnabled(getContext(), !isChecked);
            }
        });

        this.allowReplayAfterSkipBox.setChecked(rules.getRule(3).isEnabled());
        this.allowReplayAfterSkipBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rules.getRule(3).setEnabled(getContext(), isChecked);
            }
        });

        // As with the other plain boxes, checked means the rule at index 4 is enabled.
        this.allowJokerBox.setChecked(rules.getRule(4).isEnabled());
        this.allowJokerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rules.getRule(4).setEnabled(getContext(), isChecked);
            }
        });
    }
}
