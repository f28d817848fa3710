/*
 * Holds one seat's hand and the rule set used to judge it, and answers the game's questions about
 * that hand. These are whether any answer to the last play exists, which cards or groups can beat
 * it, and which cards to pick for a given count. Card value 13 is treated as a wildcard
 * throughout, and countOfValue and takeCardsOfValue cap every group at four cards. Rank
 * comparisons go through strategy.selectWinner, where a null result is accepted like a win, and
 * rule 2 of the strategy, when enabled, excludes answering with the lead card's own value.
 */
package bravador.fr.presidento.game.player;

import android.content.Context;

import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.OnCardsPlayed;
import bravador.fr.presidento.game.TurnManager;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.util.CardUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public abstract class Player {

    /**
     * Callback with no-op hooks, so each anonymous subclass overrides only the hook its step uses;
     * as an inner class, each instance is bound to a Player.
     */
    public abstract class Action {

        public void run() {}

        public void onCardsPlayed(Context context, List<Card> cards) {}

        public void onEnd() {}
    }

    @SerializedName("type")
    @Expose
    private final int type;

    @SerializedName("id")
    @Expose
    public final int id;

    @SerializedName("cards")
    @Expose
    protected List<Card> cards;

    @SerializedName("flag")
    @Expose
    public int flag;

    @SerializedName("skip")
    @Expose
    public boolean skipped;

    @SerializedName("name")
    @Expose
    protected String name;

    @SerializedName("playing")
    @Expose
    public boolean isPlaying;

    /**
     * Unlike the fields above, this has no Expose annotation; reset puts the local rule set back.
     */
    protected RuleSet strategy = RuleSets.getLocalRuleSet();

    public Player(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public abstract void play(Context context, List<Card> lastPlayed, OnCardsPlayed callback);

    public abstract void sendCards(boolean isFirst, int presidentCardCount, Player target, TurnManager.OnCardsDealt callback);

    public abstract void giveCards(boolean isFirst, Player target, List<Card> givenPlayerCards, TurnManager.OnTurnDone listener);

    public final void removeCard(Card card) {
        cards.remove(card);
    }

    public final void setStrategy(RuleSet strategy) {
        this.strategy = strategy;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns true when there is no last play, or when wildcards alone can match its size.
     * Otherwise it looks for one other value that ties or beats the lead card and, padded with
     * wildcards, reaches the same count. Example: the last play is a pair, and the hand holds one
     * wildcard and one card the strategy ranks above the lead. Wildcards 1 < 2, but 1 + 1 >= 2, so
     * the result is true.
     */
    public final boolean canPlay(List<Card> lastPlayed) {
        boolean canPlay = true;
        if (lastPlayed != null && !lastPlayed.isEmpty()) {
            int wildcardsCount = countWildcards();
            if (wildcardsCount < lastPlayed.size()) {
                canPlay = false;
                Card lastPlayedCard = CardUtils.findLeadCard(lastPlayed);
                // tester si le joueur peut sortir des cartes autres que des jokers.
                for (Card card : cards) {
                    // Under rule 2 the lead's own value can't answer, so it is skipped.
                    if (strategy.getRule(2).isEnabled() && lastPlayedCard.value == card.value)
                        continue;

                    // Wildcards are already counted in wildcardsCount and are not tried as a value
                    // of their own.
                    if (card.value == 13)
                        continue;

                    Card higher = strategy.selectWinner(lastPlayedCard, card);
                    if (higher == card || higher == null) {
                        if (countOfValue(card.value) + wildcardsCount >= lastPlayed.size()) {
                            canPlay = true;
                            break;
                        }
                    }
                }
            }
        }
        return canPlay;
    }

    private static boolean isInAnyGroup(List<List<Card>> cards, Card card) {
        if (card != null) {
            for (List<Card> group : cards) {
                if (group.contains(card)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With count zero the live hand list itself is returned, so changing it changes the hand.
     * Otherwise every wildcard is playable. Each other value that ties or beats the lead adds up
     * to four of its cards, once the hand holds at least count of them; wildcards are not used to
     * reach count here.
     */
    public final List<Card> getPlayableCards(Card lastPlayedCard, int count) {
        if (count == 0) {
            return cards;
        } else {
            List<Card> playables = new ArrayList<>();
            for (Card card : cards) {
                if (card.value == 13) {
                    playables.add(card);
                } else {
                    Card higher = strategy.selectWinner(card, lastPlayedCard);
                    // The contains check keeps a value from being added again when its later cards
                    // come up in the loop.
                    if ((higher == card || higher == null) && !playables.contains(card)) {
                        int countInHand = countOfValue(card.value);
                        if (countInHand >= count) {
                            // si le joueur peut contrer
                            playables.addAll(takeCardsOfValue(card.value));
                        }
                    }
                }
            }
            // Applied after collection: rule 2 drops every card sharing the lead's value, and
            // wildcards stay unless the lead is itself a wildcard.
            if (lastPlayedCard != null && strategy.getRule(2).isEnabled()) {
                List<Card> playableToRemove = new ArrayList<>();
                for (Card playable : playables) {
                    if (playable.value == lastPlayedCard.value)
                        playableToRemove.add(playable);
                }
                playables.removeAll(playableToRemove);
            }
            return playables;
        }
    }

    /**
     * Builds one candidate group per value that ties or beats the lead. A group is the natural
     * cards when they reach the last play's size, or, with usewith13, the natural cards padded
     * with just enough wildcards. Example: the last play is three cards, and the hand holds two of
     * a higher value and two wildcards. 2 < 3 but 2 + 2 >= 3, so the group is those two cards plus
     * one wildcard.
     */
    protected final List<List<Card>> findCombinations(List<Card> lastPlayed, boolean usewith13) {
        int wildcardCount = countWildcards();
        Card lastPlayedCard = CardUtils.findLeadCard(lastPlayed);
        List<List<Card>> combinations = new ArrayList<>();
        for (Card card : cards) {
            // A card already placed in a group, including a wildcard used as padding, does not
            // start a new one.
            if (!isInAnyGroup(combinations, card)) {
                Card higher = strategy.selectWinner(card, lastPlayedCard);
                if (higher == card || higher == null) {
                    int countInHand = countOfValue(card.value);
                    // compter aussi les jokers quand on cherche
                    int lastCount = lastPlayed == null ? 0 : lastPlayed.size();
                    if (countInHand >= lastCount) {
                        combinations.add(takeCardsOfValue(card.value));
                    } else {
                        // A wildcard is not padded with wildcards: it would take itself twice.
                        if (usewith13 && card.value != 13 && countInHand + wildcardCount >= lastCount) {
                            List<Card> wildcardCombination = new ArrayList<>();
                            wildcardCombination.addAll(takeCardsOfValue(card.value));
                            // takeWildcards always picks from the start of the hand, so several
                            // padded groups may share the same wildcards.
                            wildcardCombination.addAll(takeWildcards(lastCount - countInHand));
                            combinations.add(wildcardCombination);
                        }
                    }
                }
            }
        }
        // Filtered only when there is a last play: under rule 2, groups led by the lead's value
        // are dropped.
        if (lastPlayed != null && strategy.getRule(2).isEnabled()) {
            List<List<Card>> groupToRemove = new ArrayList<>();
            for (List<Card> group : combinations) {
                Card groupLeadCard = CardUtils.findLeadCard(group);
                if (groupLeadCard.value == lastPlayedCard.value) {
                    groupToRemove.add(group);
                }
            }
            combinations.removeAll(groupToRemove);
        }
        return combinations;
    }

    public final void addCard(Card card) {
        cards.add(card);
    }

    public final void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public final boolean hasCards() {
        return !cards.isEmpty();
    }

    public final int getCardCount() {
        return cards.size();
    }

    public final int countWildcards() {
        int wildcardsCount = 0;
        for (Card card : cards) {
            if (card.value == 13)
                wildcardsCount++;
        }
        return wildcardsCount;
    }

    public final int countOfValue(int value) {
        int count = 0;
        for (Card card : cards) {
            if (card.value == value) count++;
        }
        // Capped at four, so five cards of one value still count as a group of four.
        return Math.min(4, count);
    }

    /**
     * Returns references to the first four matching cards in hand order, without removing them
     * from the hand.
     */
    public final List<Card> takeCardsOfValue(int cardValue) {
        List<Card> cardsOfValue = new ArrayList<>();
        for (Card card : cards) {
            if (card.value != cardValue)
                continue;
            cardsOfValue.add(card);
            if (cardsOfValue.size() == 4)
                break;
        }
        return cardsOfValue;
    }

    /**
     * Picks the smallest value at or above value whose capped count equals count exactly, then
     * returns its cards. Example: count 2, value 6, and a hand with two 7s and three 9s gives the
     * two 7s; the 9s don't qualify since 3 != 2. No match gives an empty list.
     */
    protected final List<Card> findHigherGroup(int count, int value) {
        List<Card> cards = this.cards;
        int minValueCardValue = Integer.MAX_VALUE;
        for (Card card : cards) {
            int cardCount = countOfValue(card.value);
            if (card.value >= value && cardCount == count && card.value < minValueCardValue) {
                minValueCardValue = card.value;
            }
        }
        return minValueCardValue != Integer.MAX_VALUE ? takeCardsOfValue(minValueCardValue) : new ArrayList<Card>();
    }

    /**
     * Works like findHigherGroup, but reversed: it picks the largest value not above includedMax
     * that has exactly count cards, and -1 marks no match, giving an empty list.
     */
    protected final List<Card> takeGroup(int count, int includedMax) {
        int maxValueCardValue = -1;
        for (Card card : cards) {
            if (card.value > includedMax) continue;
            int cardCount = countOfValue(card.value);
            if (cardCount == count && card.value > maxValueCardValue) {
                maxValueCardValue = card.value;
            }
        }
        return maxValueCardValue != -1 ? takeCardsOfValue(maxValueCardValue) : new ArrayList<Card>();
    }

    /**
     * Returns the first count wildcards without removing them, and throws IllegalArgumentException
     * when the hand holds fewer. findCombinations only asks for as many as countWildcards
     * reported. count must be positive, since the size check runs only after a card is added.
     */
    public final List<Card> takeWildcards(int count) {
        List<Card> wildcards = new ArrayList<>();
        for (Card card : cards) {
            if (card.value == 13) {
                wildcards.add(card);
                if (wildcards.size() == count) break;
            }
        }
        if (wildcards.size() != count) {
            throw new IllegalArgumentException("invalid param");
        }
        return wildcards;
    }

    public final boolean hasAllCards(List<Card> requiredCards) {
        // A null list counts as not held.
        return requiredCards != null && cards.containsAll(requiredCards);
    }

    public final boolean hasNoCards() {
        return cards.isEmpty();
    }

    public final List<Card> getCards() {
        return cards;
    }

    /**
     * Restores the local rule set that setStrategy may have replaced, and refreshes each card's
     * image.
     */
    public final void reset() {
        strategy = RuleSets.getLocalRuleSet();
        for (Card card : cards) {
            card.refreshImage();
        }
    }
}
