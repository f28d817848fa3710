/*
 * Base for computer players, which choose through subclass hooks and report the choice through the
 * stored table callback. play stores that callback, then calls chooseLead when the table list is
 * null or empty and chooseResponse otherwise. sendCards builds the hand-over: when required it
 * takes the highest-valued groups first; otherwise pickCards takes singles before pairs, lowest
 * value first. The chosen cards leave the hand before the callback gets them. giveCards ignores
 * the received cards and reports the turn done at once.
 */
package bravador.fr.presidento.game.player;

import android.content.Context;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.OnCardsPlayed;
import bravador.fr.presidento.game.TurnManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BotPlayer extends Player {
    protected OnCardsPlayed table;

    public BotPlayer(int i, String name) {
        super(i, 2, name);
    }

    protected abstract void chooseLead(Context ctx);

    protected abstract void chooseResponse(Context ctx, List<Card> othercards);

    @Override
    final public void play(Context ctx, List<Card> othercards, OnCardsPlayed pc) {
        // Must be set before the hooks run, because they play through table.
        table = pc;
        if (othercards == null || othercards.isEmpty())
            chooseLead(ctx);
        else
            chooseResponse(ctx, othercards);
    }

    @Override
    final public void sendCards(boolean required, int cards, Player other, TurnManager.OnCardsDealt callback) {
        List<Card> other_cards;
        if (required) {
            List<List<Card>> combinations = findCombinations(null, false);
            // Sorts by first-card value, highest first, so a required hand-over gives away the
            // strongest groups.
            Collections.sort(combinations, new Comparator<List<Card>>() {
                @Override
                public int compare(List<Card> cards, List<Card> t1) {
                    return t1.get(0).value - cards.get(0).value;
                }
            });
            other_cards = new ArrayList<>();
            // Whole groups are added while they fit, and the group that reaches or passes the
            // count is cut to the remainder; for 3 cards with groups K,K then Q,Q the result is
            // K,K,Q.
            for (List<Card> e : combinations)
                if (other_cards.size() + e.size() < cards)
                    other_cards.addAll(e);
                else if (other_cards.size() + e.size() == cards) {
                    other_cards.addAll(e);
                    break;
                } else if (other_cards.size() + e.size() > cards) {
                    other_cards.addAll(e.subList(0, cards - other_cards.size()));
                    break;
                }
        } else
            other_cards = pickCards(cards);
        // Fewer available cards than asked leaves a short list and throws here.
        if (other_cards.size() != cards)
            throw new IllegalArgumentException("internal error");
        else {
            this.cards.removeAll(other_cards);
            callback.onCardsDealt(other_cards);
        }
    }

    @Override
    public final void giveCards(boolean required, Player other, List<Card> cards, TurnManager.OnTurnDone callback) {
        callback.onTurnDone();
    }

    private List<Card> pickCards(int cards) {
        List<List<Card>> combinations = findCombinations(null, false);
        Collections.sort(combinations, new Comparator<List<Card>>() {
            @Override
            public int compare(List<Card> cards1, List<Card> cards2) {
                return cards1.get(0).value - cards2.get(0).value;
            }
        });
        List<Card> other_cards = new ArrayList<>();
        // Passes over group sizes 1 to 4, lowest value first within a size. For 2 cards with
        // groups [3,3], [5] and [9], the result is 5 and 9, and the pair is kept. The inner break
        // ends only one pass; later passes add an empty sublist and stop, so the total stays at
        // cards.
        for (int i = 1; i <= 4; ++i)
            for (List<Card> e : combinations) {
                if (e.size() != i)
                    continue;
                if (other_cards.size() + e.size() < cards)
                    other_cards.addAll(e);
                else if (other_cards.size() + e.size() == cards) {
                    other_cards.addAll(e);
                    break;
                } else if (other_cards.size() + e.size() > cards) {
                    other_cards.addAll(e.subList(0, cards - other_cards.size()));
                    break;
                }
            }
        return other_cards;
    }

}
