/*
 * Runs the card exchange between ranked players as a chain of asynchronous callbacks. The lower
 * player sends cards and the higher one accepts them; then the higher player sends cards back and
 * the lower one accepts. players must be assigned before runExchange, and each step starts only
 * when the previous callback fires.
 */
package bravador.fr.presidento.game;

import bravador.fr.presidento.game.player.Player;

import java.util.List;

public final class TurnManager {
    final OnExchangeDone onRoundEnd;
    List<Player> players;

    public TurnManager(OnExchangeDone onRoundEnd) {
        this.onRoundEnd = onRoundEnd;
    }

    /**
     * Matches on Player.flag; with no match it throws instead of returning null.
     */
    final Player findPlayerByRank(int rank) {
        for (Player player : players) {
            if (player.flag == rank)
                return player;
        }
        throw new IllegalArgumentException("Player not found when searching player with rank " + rank);
    }

    final void runExchange(final int rank, final Player winner, final Player loser) {
        loser.sendCards(true, rank, winner, new OnCardsDealt() {
            @Override
            public final void onCardsDealt(final List<Card> cards) {
                winner.giveCards(true, loser, cards, new OnTurnDone() {
                    @Override
                    public final void onTurnDone() {
                        // Cards move only after the receiver confirms through onTurnDone, so both
                        // hands stay unchanged until then.
                        for (Card card : cards) {
                            loser.removeCard(card);
                            winner.addCard(card);
                        }

                        winner.sendCards(false, rank, loser, new OnCardsDealt() {
                            @Override
                            public final void onCardsDealt(final List<Card> cards) {
                                loser.giveCards(false, winner, cards, new OnTurnDone() {
                                    @Override
                                    public final void onTurnDone() {
                                        for (Card card : cards) {
                                            winner.removeCard(card);
                                            loser.addCard(card);
                                        }

                                        // With four or more players, an exchange at any rank other
                                        // than 1 is followed by one at rank 1 between flags 1 and
                                        // -1. With fewer players, or after that rank-1 exchange,
                                        // flags are cleared and onRoundEnd fires once.
                                        if (rank != 1 && players.size() >= 4) {
                                            runExchange(1, findPlayerByRank(1), findPlayerByRank(-1));
                                        } else {
                                            for (Player player : players) {
                                                player.flag = 0;
                                            }
                                            onRoundEnd.onExchangeDone();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    public interface OnExchangeDone {
        void onExchangeDone();
    }

    public interface OnCardsDealt {
        void onCardsDealt(List<Card> cardList);
    }

    public interface OnTurnDone {
        void onTurnDone();
    }
}
