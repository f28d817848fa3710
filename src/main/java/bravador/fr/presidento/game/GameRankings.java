package bravador.fr.presidento.game;

import bravador.fr.presidento.game.player.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishing orders of recorded games, one list per game, plus how many games were started.
 */
public final class GameRankings {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("gameCount")
    public int gameCount = 0;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("rankings")
    public List<List<Player>> rankings = new ArrayList<>();

    /**
     * Sums, over every recorded round, the list size minus the player's index; a player missing
     * from a round gets indexOf -1, so size plus one. Example: index 0 in a round of 4 adds 4.
     */
    private int rankOf(Player player) {
        int s = 0;
        for (List<Player> ranks : rankings)
            s += ranks.size() - ranks.indexOf(player);
        return s;
    }

    /**
     * Returns the highest score, also when several entries share it (the results name every tied
     * player); an empty list yields Integer.MIN_VALUE.
     */
    public static int bestScore(ArrayList<Integer> scores) {
        Integer best = Integer.MIN_VALUE;
        for (Integer i : scores)
            if (i > best)
                best = i;
        return best;
    }

    /**
     * One summed rank per given player, in the same order. Example: first of 5, then second of 5,
     * gives 5 + 4 = 9.
     */
    public ArrayList<Integer> rankAll(List<Player> players) {
        ArrayList<Integer> r = new ArrayList<Integer>();
        for (Player p : players)
            r.add(rankOf(p));
        return r;
    }

    /**
     * Each round appends a fresh empty ranking list, so gameCount matches rankings.size() unless
     * either public field is changed directly.
     */
    public void startRound() {
        rankings.add(new ArrayList<Player>());
        gameCount++;
    }

    /**
     * The highest summed rank among the given players. For ranks [9, 9, 6, 4, 2] it is 9.
     */
    public int score(List<Player> ranks) {
        return bestScore(rankAll(ranks));
    }

    /**
     * Replaces every stored player with the entry of the given list whose id matches after
     * reset(); a stored player with no match is dropped from its round.
     */
    public void reorder(List<Player> list) {
        for (List<Player> e : rankings) {
            List<Player> copy = new ArrayList<>();
            for (Player p : e) {
                // reset() runs on the stored player before its id is matched, and also on players
                // that get dropped.
                p.reset();
                for (Player j : list)
                    if (j.id == p.id) {
                        copy.add(j);
                        break;
                    }
            }
            // The list is cleared and refilled in place, so rankings keeps holding the same list
            // objects.
            e.clear();
            e.addAll(copy);
        }
    }
}
