package bravador.fr.presidento.game.player;

import android.content.Context;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.util.CardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bot that plays its weakest legal group, using findCombinations with false.
 */
public class SimplePlayer extends BotPlayer {
    public SimplePlayer(int i, String name) {
        super(i, name);
    }

    @Override
    protected final void chooseLead(Context ctx) {
        Card best = null;
        List<Card> bestCards = null;
        List<List<Card>> list = findCombinations(null, false);
        // With two groups left, a group that satisfies rule 5 is played at once, ahead of the
        // weakest-group choice.
        if(list.size()==2) {
            for(List<Card> e : list) {
                Rules.get(5).apply(null, e, null);
                if (Rules.get(5).isSatisfied()) {
                    table.onCardsPlayed(ctx, this, e);
                    return;
                }
            }
        }

        for (List<Card> e : list) {
            Card p = CardUtils.findLeadCard(e);
            // Keeps the group whose lead card Rules.best ranks lowest.
            if (best == null || Rules.best(p, best) == best) {
                best = p;
                bestCards = e;
            }
        }

        // An empty hand here is treated as a fault and throws.
        if (bestCards == null)
            throw new IllegalArgumentException("nope !");
        table.onCardsPlayed(ctx, this, bestCards);
    }

    @Override
    protected final void chooseResponse(Context ctx, List<Card> othercards) {
        Card lead = CardUtils.findLeadCard(othercards);
        List<List<Card>> list = findCombinations(othercards, false);
        if(list.size()==2) {
            for(List<Card> e: list)
                if(e.size()==othercards.size()) {
                    Rules.get(5).apply(null, e, othercards);
                    if (Rules.get(5).isSatisfied()) {
                        table.onCardsPlayed(ctx, this, e);
                        return;
                    }
                }
        }

        Card best = null;
        List<Card> bestCards = new ArrayList<>();
        for (List<Card> e : list) {
            Card p = CardUtils.findLeadCard(e);
            // Equal size is required; a tie with the lead is allowed only when rule 2 is disabled
            // and Rules.best returns null.
            if (e.size() == othercards.size() && (Rules.best(p, lead) == p || (!Rules.get(2).isEnabled() && Rules.best(p, lead) == null))
                    && (best == null || Rules.best(p, best) == best)) {
                best = p;
                bestCards = e;
            }
            else if (e.size() > othercards.size() && e.size() == 4 && othercards.size() < 3
                    && ((Rules.best(p, lead) == p || (!Rules.get(2).isEnabled() && Rules.best(p, lead) == null))
                    && (best == null || Rules.best(p, best) == best))) {
                best = p;
                bestCards = new ArrayList<>(e.subList(0, othercards.size()));
            }
        }

        // bestCards stays empty, meaning a pass, when nothing qualifies.
        table.onCardsPlayed(ctx, this, bestCards);
    }
}
