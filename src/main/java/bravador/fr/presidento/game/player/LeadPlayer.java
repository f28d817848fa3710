/*
 * Bot that picks cards by group size and value through takeGroup or findHigherGroup, with rule 6
 * choosing between them. A lead tries sizes 4 down to 1 and plays the first non-empty group. If
 * none is found, it logs a warning and plays an empty list. A response asks for a group of the
 * table's size, measured against the value of the lead card.
 */
package bravador.fr.presidento.game.player;

import android.content.Context;
import android.util.Log;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.util.CardUtils;

import java.util.ArrayList;
import java.util.List;

public final class LeadPlayer extends BotPlayer {
    public LeadPlayer(int i, String name) {
        super(i, name);
    }

    @Override
    protected void chooseLead(Context ctx) {
        List<Card> cards = null;
        for (int n = 4; n > 0; --n) {
            if (strategy.getRule(6).isActivated())
                cards = takeGroup(n, Integer.MAX_VALUE);
            else
                cards = findHigherGroup(n, 0);
            if (cards != null && !cards.isEmpty())
                break;
        }
        if (cards == null || cards.isEmpty()) {
            Log.w("WARNING", "no cards available ?");
            cards = new ArrayList<>();
        }
        table.onCardsPlayed(ctx, this, cards);
    }

    @Override
    protected void chooseResponse(Context ctx, List<Card> othercards) {
        int best = CardUtils.findLeadCard(othercards).value;
        // With rule 2 enabled and a lead value of 8, the call is takeGroup(size, 7) when rule 6 is
        // active and findHigherGroup(size, 9) otherwise.
        if (strategy.getRule(6).isActivated()) {
            if (strategy.getRule(2).isEnabled())
                --best;
            table.onCardsPlayed(ctx, this, takeGroup(othercards.size(), best));
        } else {
            if (strategy.getRule(2).isEnabled())
                ++best;
            table.onCardsPlayed(ctx, this, findHigherGroup(othercards.size(), best));
        }
    }
}
