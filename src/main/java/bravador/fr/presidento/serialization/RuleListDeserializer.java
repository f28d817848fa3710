/*
 * Turns a JSON array of rule objects into a RuleSet for Gson. Each element's integer type field,
 * from 0 to 8, picks the concrete Rule class that the context deserializes it as. The rules are
 * collected in array order and handed to the RuleSet constructor, so the result is a RuleSet, not
 * the list itself.
 */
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

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class RuleListDeserializer implements JsonDeserializer {

    @Override
    public final Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // An empty array yields a RuleSet built from an empty list.
        final List<Rule> rules = new ArrayList<>();

        // getAsJsonArray throws if the input is not a JSON array, and each element must be a JSON
        // object for getAsJsonObject to succeed.
        for (final JsonElement element : json.getAsJsonArray()) {
            // The "type" field selects the concrete rule class
            switch (element.getAsJsonObject().get("type").getAsInt()) {
                case 0:
                    rules.add((Rule) context.deserialize(element, GroupRule.class));
                    break;

                case 1:
                    rules.add((Rule) context.deserialize(element, RankRule.class));
                    break;

                case 2:
                    rules.add((Rule) context.deserialize(element, SameCardRule.class));
                    break;

                case 3:
                    rules.add((Rule) context.deserialize(element, ReplayAfterSkipRule.class));
                    break;

                case 4:
                    rules.add((Rule) context.deserialize(element, JokerRule.class));
                    break;

                case 5:
                    rules.add((Rule) context.deserialize(element, TrumpOnlyRule.class));
                    break;

                case 6:
                    rules.add((Rule) context.deserialize(element, RevolutionRule.class));
                    break;

                case 7:
                    rules.add((Rule) context.deserialize(element, JumpPlayerRule.class));
                    break;

                case 8:
                    rules.add((Rule) context.deserialize(element, SizeMatchRule.class));
                    break;

                // Any unrecognised type, such as 9, aborts the whole deserialization, and no
                // partial RuleSet is returned.
                default:
                    throw new UnsupportedOperationException("Unknown rule type");
            }
        }

        // The rules reach RuleSet in the same order they had in the JSON array.
        return new RuleSet(rules);
    }

}
