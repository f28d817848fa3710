/*
 * Drives the local line-up screen inside a MainActivity built by Robolectric, reading the seats
 * back from the list's rows and steering them through each row's spinner, its name field and the
 * trailing add row. Each helper that clicks or selects then idles the main looper, so the screen's
 * posted callbacks have run before the next read. The tests check the seat rules, the three
 * refusals on start, the line-up saved to the "PREFS" preferences and restored after the registry
 * is rebuilt, and the freeing of names when the screen is left. The seat rules are: at most seven
 * seats, with distinct bot names taken from BotNameRegistry and returned to it. The started game
 * is read by reflection from the fragment's private game field.
 */
package bravador.fr.presidento.localgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;
import bravador.fr.presidento.bots.BotNameRegistry;
import bravador.fr.presidento.game.TurnController;
import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.Player;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The local game's line-up screen, opened from the home screen's local-game button. */
@RunWith(RobolectricTestRunner.class)
public class LineUpTest {

    /**
     * Built afresh by each test; the helpers read the screen through it.
     */
    private MainActivity activity;

    /**
     * Runs only the tasks already due on the paused main looper, without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openLineUp() {
        activity.findViewById(R.id.activity_main_start_local_game).performClick();
        idle();
    }

    /** The rows of the list: one per seat, then the add row while there is one. */
    private ViewGroup rows() {
        // The rows sit two levels below the list: its first child holds the group whose children
        // are the rows, so row i is seat i and the add row, when present, comes last.
        ViewGroup list = activity.findViewById(R.id.fragment_new_game_player_list);
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    /**
     * Gives null for the add row, which has no name field.
     */
    private EditText name(int seat) {
        return rows().getChildAt(seat).findViewById(R.id.item_new_player_list_name);
    }

    /** Picks human (0), bot (1) or nobody (2) in the seat's spinner. */
    private void choose(int seat, int position) {
        ((Spinner) rows().getChildAt(seat).findViewById(R.id.item_new_player_list_spinner)).setSelection(position);
        // The spinner reports the pick through a posted callback, so the looper must run before
        // the line-up is read.
        idle();
    }

    private void clickAdd() {
        // Taps whatever row is last; once seven seats fill the list there is no add row, and this
        // would tap the seventh seat.
        rows().getChildAt(rows().getChildCount() - 1).performClick();
        idle();
    }

    /** The seats' names, or "+" for the add row. */
    private List<String> lineUp() {
        // For example, the opening screen reads ["Me", four bot names, "+"].
        List<String> names = new ArrayList<>();
        for (int row = 0; row < rows().getChildCount(); row++) {
            EditText field = rows().getChildAt(row).findViewById(R.id.item_new_player_list_name);
            names.add(field == null ? "+" : field.getText().toString());
        }
        return names;
    }

    private void start() {
        activity.findViewById(R.id.local_game_fragment_ready_start_game_button).performClick();
        idle();
    }

    private TurnController startedGame() throws Exception {
        // Reads the fragment's private field by reflection; before any start it holds null, which
        // the refusal test asserts.
        Field game = LocalGameFragment.class.getDeclaredField("game");
        game.setAccessible(true);
        return (TurnController) game.get(activity.getSupportFragmentManager().findFragmentByTag("top_fragment"));
    }

    private String savedLineUp() {
        // Null until a start has saved a line-up.
        return activity.getSharedPreferences("PREFS", 0).getString("key_player_list", null);
    }

    @Test
    public void lineUpMadeByTheUserStartsTheGame() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLineUp();

        List<String> botNames = Arrays.asList(activity.getResources().getStringArray(R.array.local_game_bot_names));
        List<String> seats = lineUp();
        // Five seats plus the add row.
        assertEquals(6, seats.size());
        assertEquals("Me", seats.get(0));
        assertTrue(botNames.containsAll(seats.subList(1, 5)));
        assertEquals("+", seats.get(5));

        // Two more seats make seven, and the add row is then gone, so lineUp has seven entries:
        // "Me" followed by distinct bot names.
        clickAdd();
        clickAdd();
        seats = lineUp();
        assertEquals(7, seats.size());
        assertEquals(7, new HashSet<>(seats).size());
        assertTrue(botNames.containsAll(seats.subList(1, 7)));

        // Setting seat 2 to nobody removes it: six seats remain, the add row returns at index 6,
        // and the seat's bot name goes back to the registry's available names.
        choose(2, 2);
        assertEquals("+", lineUp().get(6));
        String freed = seats.get(2);
        assertTrue(BotNameRegistry.getInstance(activity).availableBotNames.contains(freed));

        String replaced = lineUp().get(1);
        // Turning seat 1 human clears its name; turning it back to bot draws a fresh name held by
        // no other seat, and the name it gave up becomes available.
        choose(1, 0);
        assertEquals("", lineUp().get(1));
        choose(1, 1);
        String given = lineUp().get(1);
        assertTrue(botNames.contains(given));
        assertFalse(lineUp().subList(2, 6).contains(given));
        assertTrue(BotNameRegistry.getInstance(activity).availableBotNames.contains(replaced));
        name(3).setText("Zoe");
        idle();

        // Only the six seats, without the trailing "+", are compared with the game's players.
        seats = lineUp().subList(0, 6);
        start();
        // Advances the looper clock by one second so the delayed work after the start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.local_game_fragment_ready_start_game_container).getVisibility());
        assertTrue(savedLineUp().contains("\"Zoe\""));
        List<Player> players = startedGame().game.players;
        List<String> names = new ArrayList<>();
        for (Player player : players) {
            names.add(player.getName());
            // Only the first player, seat 0, is human, because seat 1 ended as a bot.
            assertEquals(names.size() == 1, player instanceof HumanPlayer);
        }
        assertEquals(seats, names);
    }

    /** Start gives the toast and wiggles the list. */
    private void assertStartRefused(int message) {
        // Clearing the animation first means a non-null animation afterwards can only come from
        // this click.
        View list = activity.findViewById(R.id.fragment_new_game_player_list);
        list.clearAnimation();
        activity.findViewById(R.id.local_game_fragment_ready_start_game_button).performClick();
        // The toast and the animation are both checked before the looper runs.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertNotNull(list.getAnimation());
        idle();
    }

    @Test
    public void invalidLineUpsGiveTheirToastAndStartNothing() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLineUp();

        // Seats are removed from the highest index down, so the lower indices still name the
        // original seats; two seats remain, which is too few to start.
        choose(4, 2);
        choose(3, 2);
        choose(2, 2);
        assertStartRefused(R.string.fragment_new_game_invalid_players);
        clickAdd();
        // The add brings the line-up back to three seats, with seat 1 now human and its name
        // empty.
        choose(1, 0);
        assertStartRefused(R.string.fragment_new_game_invalid_name);
        choose(1, 1);
        // Seat 1 is valid again, but seat 0 as a bot leaves no human at all.
        choose(0, 1);
        assertStartRefused(R.string.fragment_new_game_human_required);

        // None of the three refusals created a game, saved the line-up or hid the start container.
        assertNull(startedGame());
        assertNull(savedLineUp());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_game_fragment_ready_start_game_container).getVisibility());
    }

    @Test
    public void savedLineUpComesBackAfterARestart() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLineUp();
        name(0).setText("Ann");
        // Four seats plus the add row are what the start saves.
        choose(1, 2);
        idle();
        List<String> seats = lineUp();
        start();

        // a new process: the registry is made again, the preferences stay
        Field instance = BotNameRegistry.class.getDeclaredField("instance");
        // Clearing the static instance makes the next getInstance build the registry again, so the
        // restored names can only come from the saved preferences.
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLineUp();
        assertEquals(seats, lineUp());
        List<String> available = BotNameRegistry.getInstance(activity).availableBotNames;
        for (String name : seats) {
            // Each restored bot name is marked as taken in the new registry.
            assertFalse(available.contains(name));
        }
        clickAdd();
        // Five seats plus "+": the added bot got a name that none of the restored seats uses.
        assertEquals(6, new HashSet<>(lineUp()).size());
    }

    @Test
    public void leavingTheLineUpWithoutStartingFreesItsNames() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each visit takes two more names; the repeated visits check that leaving through the back
        // key and the confirm dialog's positive button still lets every later visit fill seven
        // distinct seats.
        for (int visit = 0; visit < 4; visit++) {
            openLineUp();
            clickAdd();
            clickAdd();
            assertEquals(7, new HashSet<>(lineUp()).size());
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }
}
