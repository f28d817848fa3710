package bravador.fr.presidento.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.player.ComboPlayer;
import bravador.fr.presidento.game.player.LeadPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.game.player.SimplePlayer;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.views.results.GameResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Bot games on fixed hands, the optional rules off unless switched on. Values: 0 a three ... 11 an
 * ace, 12 a two (trump), 13 a joker. Log: event type, player, cards; 0 pass, 1 jumped, 2 revolution,
 * 4 play, 5 finish, 7 new round, 8 back in after a pass; "|" ends a turn.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RuleSet rules = RuleSets.getLocalRuleSet();
    private int next;
    private final GameRankings rankings = new GameRankings();
    private GameEngine engine;

    private Card card(int value) {
        // Values map to faces with ace 0, two 1, otherwise value + 2. The card index is face + 13
        // × (next mod 4), or 52/53 for a joker. Example: value 4 with next 5 gives 6 + 13 = 19.
        int face = value == 11 ? 0 : value == 12 ? 1 : value + 2;
        return new Card(value == 13 ? 52 + next++ % 2 : face + 13 * (next++ % 4));
    }

    private Player s(String name, int... values) {
        // The same counter gives both player ids and card suits. A call added earlier shifts every
        // later suit and id.
        return with(new SimplePlayer(next++, name), values);
    }

    private <P extends Player> P with(P player, int... values) {
        player.setCards(Arrays.stream(values).mapToObj(this::card).collect(Collectors.toList()));
        return player;
    }

    /** Plays the game out from the first seat (the last game's trouduc) and logs its events. */
    private String play(Player... seats) {
        // Only the constructor sees -2. Every seat is back to 0 before the first turn.
        seats[0].flag = -2;
        // A new ranking list is started for this game before the engine is built.
        rankings.startRound();
        engine = new GameEngine(new ArrayList<>(Arrays.asList(seats)), rankings, rules);
        for (Player seat : seats) {
            seat.flag = 0;
        }
        StringBuilder log = new StringBuilder();
        while (!engine.isGameOver()) {
            engine.play(context);
            for (GameEngine.GameEvent event : engine.events) {
                if (event.type != 9) { // no human left: shown on every turn here
                    log.append(event.type).append(event.player == null ? "" : event.player.getName())
                            .append(event.cards == null ? "" : values(event.cards)).append(' ');
                }
            }
            // Events are cleared each turn, so each "|" group holds only that turn.
            engine.clearEvents();
            log.append("| ");
        }
        return log.toString().trim();
    }

    private static String values(List<Card> cards) {
        return cards.stream().map(card -> "" + card.value).collect(Collectors.joining(",", "[", "]"));
    }

    @Test
    public void turnsGoRoundTheSeatsAndTheRulesSwitchedOnHold() {
        // a pass leaves the round, the last player left opens the next one; same value not allowed
        rules.getRule(2).setEnabled(context, true);
        assertEquals("4A[4] | 4B[10] | 4C[11] | 0A | 0B | 7C 4C[3] 5C | 0A | 4B[4] 5B |",
                play(s("A", 4, 9, 9), s("B", 4, 10), s("C", 3, 11)));
        rules.getRule(2).setEnabled(context, false);

        rules.getRule(7).setEnabled(context, true); // the same value jumps the next player
        assertEquals("4A[4] | 4B[4] | 1C | 4D[6] | 4A[9] 5A | 4B[10] 5B | 4C[11] | 0D | 7C 4C[5] 5C |",
                play(s("A", 4, 9), s("B", 4, 10), s("C", 5, 11), s("D", 6, 8)));
        rules.getRule(7).setEnabled(context, false);

        rules.getRule(3).setEnabled(context, true); // a player who passed comes back in
        assertEquals("4A[4] | 0B | 4C[5] | 0D | 4A[6] 5A | 8B 0B | 4C[10] | 7C 4C[3] 5C | 0D | 0B | 7D 4D[3,3] 5D |",
                play(s("A", 4, 6), s("B", 9, 9), s("C", 5, 10, 3), s("D", 3, 3)));
        rules.getRule(3).setEnabled(context, false);

        rules.getRule(6).setEnabled(context, true); // four of a kind turns the order over
        assertEquals("2 4A[7,7,7,7] | 0B | 0C | 7A 4A[10] 5A | 4B[9] | 4C[8] | 4B[2] | 0C | 7B 4B[11] 5B |",
                play(s("A", 7, 7, 7, 7, 10), s("B", 2, 9, 11), s("C", 5, 8, 12)));
        rules.getRule(6).deactivate(context);

        // a trump ends the round: its player opens the next one
        assertEquals("4B[4] | 4C[9] | 4A[12] | 7A 4A[3] | 4B[6] | 4C[10] | 0A | 0B | 7C 4C[11] 5C | 0A | 0B | 7A 4A[5] 5A |",
                play(s("B", 4, 6, 8), s("C", 9, 10, 11), s("A", 3, 12, 5)));
    }

    @Test
    public void botsChooseByTheirLevel() {
        rules.getRule(4).setEnabled(context, true);
        // Lead opens with its biggest group, Simple answers with its weakest group of the size,
        // Combo makes a pair from a two and a joker
        String log = play(with(new LeadPlayer(next++, "L"), 1, 5, 5, 8, 8, 8), s("S", 0, 2, 2, 9, 9, 11),
                with(new ComboPlayer(next++, "C"), 3, 6, 10, 13, 12, 4));
        assertTrue(log, log.startsWith("4L[8,8,8] | 0S | 0C | 7L 4L[5,5] | 4S[9,9] | 4C[12,13] | 7C"));

        // a single joker is not played twice as a pair
        assertEquals("4L[5,5] | 4C[7,13] | 0S | 0L | 7C 4C[0] 5C | 4S[2] | 0L | 7S 4S[3] 5S |",
                play(with(new LeadPlayer(next++, "L"), 5, 5, 1), with(new ComboPlayer(next++, "C"), 13, 7, 0), s("S", 2, 3)));
    }

    @Test
    public void theTrouducGivesHisBestCardsAndTheVicesTradeOne() {
        final List<Player> seats = new ArrayList<>();
        int[][] hands = {{0, 1, 2, 12, 11}, {3, 4, 5, 10, 9}, {6, 6, 7, 8, 8}, {0, 1, 11, 3, 4}, {2, 5, 12, 12, 7}};
        for (int i = 0; i < 5; i++) {
            seats.add(s("P" + i, hands[i]));
            // Flags run from -2 to 2: P0 is the trouduc and P4 ranks 2.
            seats.get(i).flag = i - 2;
        }
        final StringBuilder after = new StringBuilder();
        TurnManager exchange = new TurnManager(() -> {
            for (Player seat : seats) {
                after.append(seat.flag).append(values(seat.getCards()));
            }
        });
        exchange.players = seats;
        exchange.runExchange(2, exchange.findPlayerByRank(2), exchange.findPlayerByRank(-2));
        // P0 gives 12 and 11 to P4 and gets 2 and 5. P1 (-1) gives 10 to P3 (1), who gives back 0.
        // All flags end at 0.
        assertEquals("0[0,1,2,2,5]0[3,4,5,9,0]0[6,6,7,8,8]0[1,11,3,4,10]0[12,12,7,12,11]", after.toString());
    }

    @Test
    public void theFinishingOrderRanksThePlayersAndTheMatchNamesEveryTiedWinner() {
        Player a = s("A"), b = s("B"), c = s("C"), d = s("D"), e = s("E");
        List<Player> players = Arrays.asList(a, b, c, d, e);
        play(with(a, 0), with(b, 1), with(c, 2), with(d, 3), with(e, 4));
        engine.rollbackRound();
        // Each player holds one card that beats the one before, so they finish in seat order, A at
        // 2 and E at -2.
        assertEquals("2 1 0 -1 -2", a.flag + " " + b.flag + " " + c.flag + " " + d.flag + " " + e.flag);

        play(with(b, 0), with(a, 1), with(c, 2), with(d, 3), with(e, 4));
        engine.rollbackRound();
        // A finished first, then second: 5 + 4 = 9. B the reverse, also 9. C 3 + 3 = 6.
        assertEquals("[9, 9, 6, 4, 2]", rankings.rankAll(players).toString());
        assertEquals(9, rankings.score(players));

        GameSettings.getInstance().mode = 2;
        GameResultView results = new GameResultView(context);
        results.showResults(null, players, rankings);
        assertEquals("A and B share the victory!",
                ((TextView) results.findViewById(R.id.game_result_round_count)).getText().toString());
    }
}
