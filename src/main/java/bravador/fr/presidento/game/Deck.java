/*
 * Builds a shuffled pack and splits it into per-player hands at construction. Callers then pull
 * hands one at a time with takeHand, in the shuffled hand order.
 */
package bravador.fr.presidento.game;

import bravador.fr.presidento.rule.RuleSet;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Deck {
    private final RuleSet options;
    private final int playerCount;
    private List<Card> deck;
    private List<List<Card>> hands;
    private int nextIndex;

    public Deck(int playerCount, RuleSet options) {
        this.options = options;
        this.playerCount = playerCount;
        this.deck = createDeck();
        this.dealHands();
        this.nextIndex = 0;
    }

    private void dealHands() {
        hands = new ArrayList<>();

        // Each hand first takes 52 / playerCount cards from the front, and the rest go
        // round-robin. With 3 players and rule 4, each hand gets 17 cards and the 3 leftovers give
        // 18, 18 and 18.
        int cardsPerHand = 52 / playerCount;
        for (int i = 0; i < playerCount; ++i) {
            List<Card> hand = new ArrayList<>(deck.subList(0, cardsPerHand));
            deck.removeAll(hand);
            hands.add(hand);
        }

        int index = 0;
        for (Card card : deck) {
            if (index == hands.size()) {
                index = 0;
            }
            hands.get(index).add(card);
            index++;
        }

        // Shuffling the hand order decides which players receive the hands that got a leftover
        // card.
        Collections.shuffle(hands, new SecureRandom());
    }

    private List<Card> createDeck() {
        List<Card> cardList = new ArrayList<>();

        int cardCount = 52;
        if (options.getRule(4).isEnabled()) {
            cardCount += 2;
        }

        for (int i = 0; i < cardCount; i++) {
            cardList.add(new Card(i));
        }

        Collections.shuffle(cardList, new SecureRandom());

        return cardList;
    }

    /**
     * Each call returns the next hand; more calls than playerCount throw
     * IndexOutOfBoundsException.
     */
    public final List<Card> takeHand() {
        return hands.get(nextIndex++);
    }
}
