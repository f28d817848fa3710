package bravador.fr.presidento.serialization;

import bravador.fr.presidento.rule.GroupRule;
import bravador.fr.presidento.rule.JokerRule;
import bravador.fr.presidento.rule.JumpPlayerRule;
import bravador.fr.presidento.rule.RankRule;
import bravador.fr.presidento.rule.ReplayAfterSkipRule;
import bravador.fr.presidento.rule.RevolutionRule;
import bravador.fr.presidento.rule.Rule;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.SameCardRule;
import bravador.fr.presidento.rule.SizeMatchRule;
import bravador.fr.presidento.rule.TrumpOnlyRule;

import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.p;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class RuleListDeserializer implements k {

    @Override
    public final Object a(final l json, final Type typeOfT, final j context) throws p {
        final List<Rule> rules = new ArrayList<>();

        // The JSON must be an array; each element names its own rule class through its "type"
        // field.
        for (final l element : json.h()) {
            // The "type" field selects the concrete rule class
            switch (element.g().a("type").e()) {
                case 0:
                    rules.add((Rule) context.a(element, GroupRule.class));
                    break;

                case 1:
                    rules.add((Rule) context.a(element, RankRule.class));
                    break;

                case 2:
                    rules.add((Rule) context.a(element, SameCardRule.class));
                    break;

                case 3:
                    rules.add((Rule) context.a(element, ReplayAfterSkipRule.class));
                    break;

                case 4:
                    rules.add((Rule) context.a(element, JokerRule.class));
                    break;

                case 5:
                    rules.add((Rule) context.a(element, TrumpOnlyRule.class));
                    break;

                case 6:
                    rules.add((Rule) context.a(element, RevolutionRule.class));
                    break;

                case 7:
                    rules.add((Rule) context.a(element, JumpPlayerRule.class));
                    break;

                case 8:
                    rules.add((Rule) context.a(element, SizeMatchRule.class));
                    break;

                // Any code outside 0 to 8 aborts the whole list, not just the one rule, so older
                // data with an unknown rule fails to load.
                default:
                    throw new UnsupportedOperationException("Unknown rule type");
            }
        }

        // Wraps the parsed rules in a RuleSet, so callers get a RuleSet and not a plain list.
        return new RuleSet(rules);
    }

}
