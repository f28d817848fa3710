/*
 * Records the plays of the current round, the earlier rounds, and the last non-empty play, which
 * is the one to beat. After this state is restored, reconcile calls reset on each stored play and
 * points the top play at the matching live player.
 */
package bravador.fr.presidento.game;

import bravador.fr.presidento.game.player.Player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class GameHistory {
    @Expose
    @SerializedName("top")
    Play topPlay;

    @Expose
    @SerializedName("oldPlays")
    public List<List<Play>> history = new LinkedList<>();

    @Expose
    @SerializedName("plays")
    public List<Play> plays = new LinkedList<>();

    public final List<Card> getTopCards() {
        return topPlay == null ? null : topPlay.cards;
    }

    /**
     * The flag becomes 2 when the play empties the sender's hand, for example 2 cards from a hand
     * of 2, and 0 otherwise. A null or empty list is still added to plays but leaves topPlay
     * unchanged.
     */
    public final void addPlay(Player sender, List<Card> cards) {
        int cardCount = sender.getCardCount() - (cards == null ? 0 : cards.size());

        Play play = new Play(sender, cards, cardCount <= 0 ? 2 : 0);

        plays.add(play);

        if (cards != null && !cards.isEmpty()) {
            topPlay = play;
        }
    }

    public final void reconcile(List<Player> allPlayers) {
        for (List<Play> someOldPlays : history) {
            for (Play play : someOldPlays) {
                play.reset();
            }
        }

        for (Play play : plays) {
            play.reset();
        }

        if (topPlay != null) {
            topPlay.reset();

            // The top play keeps its cards and flag but takes the Player from allPlayers with the
            // matching id; with no match the old player stays.
            for (Player player : allPlayers) {
                if (player.id == topPlay.player.id) {
                    topPlay = new Play(player, topPlay.cards, topPlay.flag);
                    break;
                }
            }
        }
    }

    public final Player getTopPlayer() {
        return topPlay == null ? null : topPlay.player;
    }

    /**
     * Unlike getTopPlayer, this also counts empty plays, since every addPlay call appends to
     * plays.
     */
    public final Player getLastPlayer() {
        return plays == null || plays.isEmpty() ? null : plays.get(plays.size() - 1).player;
    }

    public static final class Play {
        @Expose
        @SerializedName("cards")
        public final List<Card> cards;

        @Expose
        @SerializedName("player")
        public final Player player;

        @Expose
        @SerializedName("flag")
        public final int flag;

        public Play(Player player, List<Card> cards, int flag) {
            // Copies the list so later changes to the caller's list do not alter the play; the
            // Card objects themselves are shared.
            this.cards = cards != null ? new ArrayList<>(cards) : null;
            this.player = player;
            this.flag = flag;
        }

        public final void reset() {
            // A play flagged 1 that has no player is skipped; any other play resets its player.
            if (this.flag != 1 || (this.flag == 1 && this.player != null)) {
                this.player.reset();
            }

            if (this.cards != null) {
                for (Card card : cards) {
                    card.refreshImage();
                }
            }
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            Play play = (Play) o;

            return flag == play.flag && (cards != null ? cards.equals(play.cards) : play.cards == null) && player.equals(play.player);
        }

        @Override
        public final int hashCode() {
            int result = cards != null ? cards.hashCode() : 0;
            result = 31 * result + player.hashCode();
            result = 31 * result + flag;
            return result;
        }
    }
}
