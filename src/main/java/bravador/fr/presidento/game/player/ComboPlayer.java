/*
 * Bot that chooses among the groups returned by findCombinations(…, true) and plays one through
 * table. When exactly two groups come back, it first checks rule 5 on each and plays the first
 * group that activates it. Otherwise it leads with the group whose lead card strategy.selectWinner
 * ranks lowest. It answers with the lowest-ranked group of the table's size that beats the lead,
 * or with the front cards of a four-card group.
 */
package bravador.fr.presidento.game.player;

import android.content.Context;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.util.CardUtils;

import java.util.ArrayList;
import java.util.List;

public final class ComboPlayer extends BotPlayer {
    public ComboPlayer(int i, String name) {
        super(i, name);
    }

    @Override
    protected void chooseLead(Context ctx) {
        Card best = null;
        List<Card> bestCards = null;
        List<List<Card>> list = findCombinations(null, true);
        if (list.size() == 2) {
            for (List<Card> e : list) {
                // The result of matches is ignored, and isActivated is read right after to decide.
                strategy.getRule(5).matches(null, e, null);
                if (strategy.getRule(5).isActivated()) {
                    table.onCardsPlayed(ctx, this, e);
                    return;
                }
            }
        }

        for (List<Card> e : list) {
            Card p = CardUtils.findLeadCard(e);
            // Keeps the group whose lead card strategy.selectWinner ranks lowest, so the weakest group opens.
            if (best == null || strategy.selectWinner(p, best) == best) {
                best = p;
                bestCards = e;
            }
        }

        // Reached only when findCombinations returned no group.
        if (bestCards == null)
            throw new IllegalArgumentException("nope !");
        table.onCardsPlayed(ctx, this, bestCards);
    }

    @Override
    protected void chooseResponse(Context ctx, List<Card> othercards) {
        Card lead = CardUtils.findLeadCard(othercards);
        List<List<Card>> list = findCombinations(othercards, true);
        // For a response, only groups matching the table's size are tried against rule 5.
        if (list.size() == 2) {
            for (List<Card> e : list)
                if (e.size() == othercards.size()) {
                    strategy.getRule(5).matches(null, e, othercards);
                    if (strategy.getRule(5).isActivated()) {
                        table.onCardsPlayed(ctx, this, e);
                        return;
                    }
                }
        }

        Card best = null;
        // Starts empty, so an empty list is played when no group qualifies.
        List<Card> bestCards = new ArrayList<>();
        for (List<Card> e : list) {
            Card p = CardUtils.findLeadCard(e);
            // A group qualifies if selectWinner picks it over the lead, or returns null while rule
            // 2 is disabled, and it ranks below the best found so far.
            if (e.size() == othercards.size() && (strategy.selectWinner(p, lead) == p || (!strategy.getRule(2).isEnabled() && strategy.selectWinner(p, lead) == null))
                    && (best == null || strategy.selectWinner(p, best) == best)) {
                best = p;
                bestCards = e;
            }
            else if (e.size() > othercards.size() && e.size() == 4 && othercards.size() < 3
                    && ((strategy.selectWinner(p, lead) == p || (!strategy.getRule(2).isEnabled() && strategy.selectWinner(p, lead) == null))
                        && (best == null || strategy.selectWinner(p, best) == best))) {
                // A four-card group may be split only against one or two table cards; against a
                // pair of 7s, four 9s yield two 9s.
                best = p;
                bestCards = new ArrayList<>(e.subList(0, othercards.size()));
            }
        }

        table.onCardsPlayed(ctx, this, bestCards);
    }

}
