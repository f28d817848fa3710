/*
 * Writes a RuleSet to JSON as a plain array of its rules, the shape RuleListDeserializer reads
 * back.
 */
package bravador.fr.presidento.serialization;

import android.util.SparseArray;

import bravador.fr.presidento.rule.Rule;
import bravador.fr.presidento.rule.RuleSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class RuleSetSerializer implements JsonSerializer {

    @Override
    public final JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context) {
        RuleSet ruleSet = (RuleSet) src;
        final List<Rule> rules = new ArrayList<>();

        SparseArray<Rule> ruleStore = ruleSet.rules;

        // Walking the SparseArray by index visits its keys in ascending order, so the array lists
        // the rules sorted by key.
        for (int i = 0; i < ruleStore.size(); i++) {
            rules.add(ruleStore.get(ruleStore.keyAt(i)));
        }

        return context.serialize(rules);
    }

}
