/*
 * Plays whole local games through MainActivity under Robolectric. Start writes the settings and a
 * saved line-up to preferences, opens the local-game screen and taps start; playUntil then acts
 * for the human seats. Each round of playUntil advances the paused main looper by a slice of
 * virtual time and sleeps briefly in real time. Every human prompt seen is recorded in prompts,
 * which the tests inspect alongside the result panel's text and the seat summary. One test follows
 * a two-game match into a fresh match, and the other recreates the activity both mid-game and
 * after a later line-up is opened.
 */
package bravador.fr.presidento.localgame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.util.PrefsUtils;
import bravador.fr.presidento.views.CardView;
import bravador.fr.presidento.views.HandView;
import bravador.fr.presidento.views.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Local games through MainActivity: the humans tap the table's views, the bots play on their own. */
@RunWith(RobolectricTestRunner.class)
public class LocalGameTest {

    /**
     * Kept so a test can recreate the activity; fragment must then be looked up again, because
     * recreation replaces it.
     */
    private ActivityController<MainActivity> controller;
    private LocalGameFragment fragment;
    /**
     * Cleared by the tests between games. It holds "ready" for each handover overlay tapped and,
     * for each prompt, the tooltip text or else the button label.
     */
    private final List<String> prompts = new ArrayList<>();

    /** Settings as the settings screen saves them (2 games), the line-up as its screen saves it. */
    private void start(String lineup, int level) {
        Application app = RuntimeEnvironment.getApplication();
        GameSettings.getInstance().setGameSpeed(app, 200);
        GameSettings.getInstance().setGameLevel(app, level);
        // The assignment sets mode to 2 and writes that same 2 as the game count, so a match lasts
        // two games.
        PrefsUtils.writeInt(app, GameSettings.getInstance().mode = 2, "PREF_KEY_GAME_COUNT");
        PrefsUtils.writeBoolean(app, false, "key_first_launch");
        // commit writes synchronously, so the line-up is stored before the activity reads it; in
        // these tests state 1 marks a human seat and state 2 a bot.
        app.getSharedPreferences("PREFS", 0).edit().putString("key_player_list", lineup).commit();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.activity_main_start_local_game).performClick();
        // Gives the line-up screen 500 ms of looper time to come up before the start button is
        // tapped.
        idle(500);
        fragment = (LocalGameFragment) controller.get().getSupportFragmentManager().findFragmentByTag("top_fragment");
        click(R.id.local_game_fragment_ready_start_game_button);
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        idle(500);
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays as the humans until done holds; each engine turn runs on a worker thread that posts back. */
    private void playUntil(BooleanSupplier done) throws InterruptedException {
        // Runs for at most 20000 rounds; running out does not fail here, but the assertion that
        // follows does.
        for (int i = 0; i < 20000 && !done.getAsBoolean(); i++) {
            idle(50);
            // The real sleep gives the worker thread time to post its result before the next idle.
            Thread.sleep(1);
            View ready = fragment.getView().findViewById(R.id.fragment_game_human_overlay_ready_view);
            // Only a fully faded-in overlay is tapped, so one still animating is left for a later
            // round.
            if (ready.getVisibility() == View.VISIBLE && ready.getAlpha() == 1f) {
                prompts.add("ready");
                ready.findViewById(R.id.human_ready_overlay_ready_button).performClick();
            }
            HandView hand = fragment.table.handView;
            String label = prompt();
            if (label == null || done.getAsBoolean()) {
                continue;
            }
            TextView message = hand.mainToolTipView.findViewById(R.id.tooltip_text);
            prompts.add(message.getVisibility() == View.VISIBLE ? message.getText().toString() : label);
            // tap the weakest card that rose (a turn) or that can be picked (a gift), then the button
            for (int k = hand.getChildCount() - 1; k >= 0; k--) {
                View card = hand.getChildAt(k);
                // During a turn only raised cards (negative translationY) are tapped; for a gift
                // any unselected card is.
                if (card instanceof CardView && !card.isSelected() && (label.equals("Give") || card.getTranslationY() < 0)) {
                    card.performClick();
                    // If a click does not select the card, the next card up is tried, except under
                    // "Pass", where one click is enough.
                    if (card.isSelected() || label.equals("Pass")) break;
                }
            }
            idle(200);
            // The button is tapped only while the tooltip is fully opaque.
            if (hand.mainToolTipView.getAlpha() == 1f) {
                hand.mainToolTipView.findViewById(R.id.tooltip_button).performClick();
            }
            idle(300);
        }
    }

    /** The label of the button the hand's tooltip offers, or null. */
    private String prompt() {
        View tooltip = fragment.table.handView.mainToolTipView;
        TextView button = tooltip.findViewById(R.id.tooltip_button);
        // Null unless the tooltip is shown and fully opaque, its button is visible, and the result
        // panel is not in place.
        return tooltip.getVisibility() == View.VISIBLE && tooltip.getAlpha() == 1f && button.getVisibility() == View.VISIBLE
                && !resultsShown() ? button.getText().toString() : null;
    }

    private boolean resultsShown() {
        // The panel counts as shown once it is visible and has slid to translationY 0.
        return fragment.resultView.getVisibility() == View.VISIBLE && fragment.resultView.getTranslationY() == 0;
    }

    private String results() {
        // For example, "Games left: 1 / Continue" after the first of two games.
        return ((TextView) fragment.resultView.findViewById(R.id.game_result_round_count)).getText() + " / "
                + ((TextView) fragment.resultView.findViewById(R.id.game_result_continue_game_container)).getText();
    }

    /** Each seat's player class, name and hand. */
    private String seats() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < fragment.table.getChildCount(); i++) {
            View seat = fragment.table.getChildAt(i);
            // Hidden seats are skipped; each entry reads like "LeadPlayer Bob", then each card
            // value, then "; ".
            if (seat instanceof PlayerView && seat.getVisibility() == View.VISIBLE) {
                Player p = ((PlayerView) seat).getPlayer();
                s.append(p.getClass().getSimpleName()).append(' ').append(p.getName());
                for (Card c : p.getCards()) s.append(' ').append(c.value);
                s.append("; ");
            }
        }
        return s.toString();
    }

    @Test
    public void twoHumansAndThreeBotsPlayToTheResultsAndIntoTheNextGame() throws Exception {
        // Ann and Cid are the two humans, at level 2; handing the table from one to the other must
        // show the ready overlay at least once.
        start("[{name:Ann,state:1},{name:Bob,state:2},{name:Cid,state:1},{name:Dan,state:2},{name:Eve,state:2}]", 2);
        playUntil(this::resultsShown);
        assertEquals("Games left: 1 / Continue", results());
        assertTrue(prompts.toString(), prompts.contains("ready"));

        // The second game begins, and after it the match is over.
        click(R.id.game_result_continue_game_container);
        prompts.clear();
        playUntil(this::resultsShown);
        // the next game began with the exchange, where at least one of the two humans gave cards
        assertTrue(prompts.toString(), prompts.toString().contains("Give your"));
        assertTrue(results(), results().matches(".+ (wins the match|share the victory)! / New game"));

        click(R.id.game_result_continue_game_container);
        prompts.clear();
        // The match after "New game" starts with a plain turn: reaching "Pass" without any "Give"
        // prompt shows that no exchange took place.
        playUntil(() -> prompts.contains("Pass"));
        assertTrue(prompts.toString(), !prompts.toString().contains("Give"));
    }

    @Test
    public void aRecreatedActivityRestoresTheGameInProgress() throws Exception {
        // One human, Ann, plays against three bots at level 0.
        start("[{name:Ann,state:1},{name:Bob,state:2},{name:Cid,state:2},{name:Dan,state:2}]", 0);
        // recreated on the human's second turn, saved as it began
        playUntil(() -> prompts.size() >= 1 && prompt() != null);
        String before = seats();

        // The seat summary taken before recreating must match the restored one, including Bob's
        // player class and Ann as the hand's owner; the restored game must also still run to its
        // first result.
        controller.recreate();
        fragment = (LocalGameFragment) controller.get().getSupportFragmentManager().findFragmentByTag("top_fragment");
        assertEquals(before, seats());
        assertTrue(before, before.contains("LeadPlayer Bob"));
        assertEquals("Ann", fragment.table.handView.getPlayer().getName());
        playUntil(this::resultsShown);
        assertEquals("Games left: 1 / Continue", results());

        // the line-up of a later visit, recreated before its start, stays: no earlier game comes back
        controller.get().startLocalGame();
        idle(500);
        // Recreating before the new line-up's start must show that line-up's start container, not
        // the finished game.
        controller.recreate();
        fragment = (LocalGameFragment) controller.get().getSupportFragmentManager().findFragmentByTag("top_fragment");
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.local_game_fragment_ready_start_game_container).getVisibility());
    }
}
