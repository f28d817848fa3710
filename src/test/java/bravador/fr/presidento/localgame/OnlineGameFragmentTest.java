/*
 * Runs the online screens of MainActivity under Robolectric against MatchStore, the turn-based
 * match server that the OnlineRun helpers talk to. Players sign in one at a time through the
 * games.player property. A test usually creates or seeds a match in MatchStore, signs in as
 * whoever holds the turn and opens the match through the "see games" inbox. It then plays from the
 * hand and polls with until until MatchStore or the screen shows the expected outcome. The server
 * is reset before each test and the sign-in property cleared after it, so match indices and counts
 * start from nothing.
 */
package bravador.fr.presidento.localgame;

import static bravador.fr.presidento.localgame.OnlineRun.deal;
import static bravador.fr.presidento.localgame.OnlineRun.json;
import static bravador.fr.presidento.localgame.OnlineRun.playLastCard;
import static bravador.fr.presidento.localgame.OnlineRun.quickMatch;
import static bravador.fr.presidento.localgame.OnlineRun.screen;
import static bravador.fr.presidento.localgame.OnlineRun.seeGames;
import static bravador.fr.presidento.localgame.OnlineRun.signIn;
import static bravador.fr.presidento.localgame.OnlineRun.turnHolder;
import static bravador.fr.presidento.localgame.OnlineRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;
import bravador.fr.presidento.game.MultiplayerSession;
import bravador.fr.presidento.views.OnlineOptionsMenu;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.turnbased.MatchStore;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameFragmentTest {

    @Before
    public void freshServer() {
        // The reset means quickMatch's MatchStore.all().get(0), and the rematch test's count of
        // two, see only this test's matches.
        MatchStore.reset();
        // the spinner reports a pick with its selected view, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void signOut() {
        // signIn leaves the player name set, so it is cleared here for the next test.
        System.clearProperty("games.player");
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Once the dialog with that message shows, taps its positive button. */
    private static void confirm(String message) {
        // Waits through until, which fails with "timed out" after 600 rounds, for a showing dialog
        // with exactly that message; a dialog still showing with another message is not tapped.
        until(() -> ShadowDialog.getLatestDialog().isShowing()
            && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    private static void untilTip(MainActivity activity, int message) {
        // Polls until the table tooltip's text equals the string resource.
        until(() -> activity.getString(message).equals(((TextView) screen(activity).tableView
            .getMainToolTipView().findViewById(R.id.tooltip_text)).getText().toString()));
    }

    @Test
    public void aQuickMatchIsDealtSubmittedAndLoaded() {
        // quickMatch returns only after the screen has loaded the dealt data back, so the hand can
        // be counted at once: 13 cards.
        MainActivity activity = signIn("Player");
        // me and the three auto-matched players the stand-in adds
        assertEquals(Arrays.asList("p_1", "p_2", "p_3", "p_4"), quickMatch(activity).getParticipantIds());
        assertEquals(13, screen(activity).tableView.handView.getPlayer().getCards().size());
    }

    @Test
    public void thePickedPlayersMakeTheMatch() {
        MainActivity activity = signIn("Player");
        activity.startOnlineGame();
        until(() -> screen(activity) != null);
        // The rules pane is the parent of the select-players button, and its revolution checkbox
        // is shown before any match exists.
        View pane = (View) activity.findViewById(R.id.online_game_select_players).getParent();
        CheckBox revolution = (CheckBox) pane.findViewById(R.id.fragment_game_rules_alllow_revo);
        assertTrue(revolution.isShown());

        activity.findViewById(R.id.online_game_select_players).performClick();
        // The button launches a picker for a result. Answering it with one invited player, Bob,
        // and exactly one auto-match player yields three participants, with Bob second.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
            .putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("Bob")))
            .putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 1));
        until(() -> screen(activity).match != null && screen(activity).match.getData() != null);
        assertEquals(Arrays.asList("p_1", "p_2", "p_3"), screen(activity).match.getParticipantIds());
        assertEquals("Bob", screen(activity).match.getParticipants().get(1).getDisplayName());
        // Once the match exists, the revolution option is hidden from this pane.
        assertFalse(revolution.isShown());
    }

    @Test
    public void theTurnHolderPlaysAndTheOthersWait() {
        String id = quickMatch(signIn("Player")).getMatchId();
        // The turn holder's name lets the test sign in as that player on a new activity.
        String holder = turnHolder(id);
        OnlineGameFragment screen = seeGames(signIn(holder), id);
        // Playing the last card is a full play: the turn then moves on, and this screen's match
        // reaches turn status 2.
        int played = playLastCard(screen.tableView.handView).getCard().value;
        until(() -> !holder.equals(turnHolder(id)) && screen.match.getTurnStatus() == 2);
        // The played card sits on top of the history held by the screen's controller.
        assertEquals(played, screen.gameController.gameState.historic.getTopCards().get(0).value);

        // the next player's update is loaded afresh
        Object loaded = screen.gameController;
        TurnBasedMatch match = MatchStore.get(id);
        // Picks the participant after the current turn holder, wrapping with % 4 (for example
        // index 3 to index 0); the current holder then resubmits the same data, handing the turn
        // to that participant.
        String third = match.getParticipantIds().get((match.getParticipantIds().indexOf(MatchStore.turn(id)) + 1) % 4);
        MatchStore.takeTurn(match.getParticipant(MatchStore.turn(id)).getPlayer(), id, match.getData(), third);
        // The screen must replace its controller with one built from the update.
        until(() -> screen.gameController != loaded);
    }

    @Test
    public void theOptionsShowTheRulesAndLeaveDuringTheTurn() {
        String id = quickMatch(signIn("Player")).getMatchId();
        String holder = turnHolder(id);
        MainActivity activity = signIn(holder);
        seeGames(activity, id);
        OnlineOptionsMenu menu = (OnlineOptionsMenu) activity.findViewById(R.id.fragment_game_options);

        // Item 0 opens the rules view, where the revolution box is shown but disabled; tapping the
        // overlay closes the view.
        menu.setSelection(0);
        View rules = activity.findViewById(R.id.fragment_game_rules_view);
        until(() -> rules.getVisibility() == View.VISIBLE);
        CheckBox revolution = (CheckBox) rules.findViewById(R.id.fragment_game_rules_alllow_revo);
        assertTrue(revolution.isShown());
        assertFalse(revolution.isEnabled());
        rules.findViewById(R.id.historic_rules_view_overlay).performClick();
        until(() -> rules.getVisibility() == View.GONE);

        // Item 1 asks to leave. After confirming, the tip says the player left, the turn has
        // passed to someone else and the holder's participant status reads 4.
        menu.setSelection(1);
        confirm(activity.getString(R.string.confirm_leave_current_game));
        untilTip(activity, R.string.you_left_the_game);
        assertNotEquals(holder, turnHolder(id));
        assertEquals(4, MatchStore.get(id).getParticipants().stream().filter(p -> p.getDisplayName().equals(holder)).findFirst().get().getStatus());
        // The tip's button leaves the online screen for NewGameFragment.
        screen(activity).tableView.getMainToolTipView().findViewById(R.id.tooltip_button).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("top_fragment") instanceof NewGameFragment);
    }

    @Test
    public void theLastCardEndsTheMatchWithResultsAndARematch() {
        // Builds the match directly: "Player" invites Bob, so two seats are dealt one card each,
        // and the deal is submitted with the session's current player as the next turn.
        TurnBasedMatchConfig.Builder config = TurnBasedMatchConfig.builder();
        config.invitedPlayerIds.add("Bob");
        Player player = new Player("Player", "Player");
        String id = ((TurnBasedMultiplayer.InitiateMatchResult) MatchStore.create(player, config.build())).getMatch().getMatchId();
        MultiplayerSession lastCards = deal(MatchStore.get(id), 1);
        MatchStore.takeTurn(player, id, json(lastCards).getBytes(), lastCards.getCurrentPlayerId());

        MainActivity activity = signIn(turnHolder(id));
        OnlineGameFragment screen = seeGames(activity, id);
        // With one card per hand, this play ends the match: the result panel appears and the
        // match's turn status reads 3.
        playLastCard(screen.tableView.handView);
        until(() -> screen.resultView.getVisibility() == View.VISIBLE);
        assertEquals(3, MatchStore.get(id).getTurnStatus());

        // Continue asks for a rematch; confirming must create a second match in MatchStore whose
        // data gets written.
        activity.findViewById(R.id.game_result_continue_game_container).performClick();
        confirm("Do you want a rematch?");
        until(() -> MatchStore.all().size() == 2 && MatchStore.all().get(1).getData() != null);
    }

    @Test
    public void aFinishingPlayIsHandedOnOnce() {
        // Three seats with one card each, so the holder's play empties that player's hand.
        TurnBasedMatchConfig.Builder config = TurnBasedMatchConfig.builder();
        config.invitedPlayerIds.add("Bob");
        config.invitedPlayerIds.add("Carol");
        Player player = new Player("Player", "Player");
        String id = ((TurnBasedMultiplayer.InitiateMatchResult) MatchStore.create(player, config.build())).getMatch().getMatchId();
        MultiplayerSession lastCards = deal(MatchStore.get(id), 1);
        MatchStore.takeTurn(player, id, json(lastCards).getBytes(), lastCards.getCurrentPlayerId());

        String holder = turnHolder(id);
        playLastCard(seeGames(signIn(holder), id).tableView.handView);
        until(() -> !holder.equals(turnHolder(id)));
        // each event of the finishing turn goes to the next player once
        String data = new String(MatchStore.get(id).getData());
        // Collects every "eventId":N occurrence in the submitted data; any id appearing twice
        // fails the test, with the data as the failure message.
        List<String> ids = Pattern.compile("\"eventId\":\\d+").matcher(data).results().map(MatchResult::group).collect(Collectors.toList());
        assertEquals(data, new HashSet<>(ids).size(), ids.size());
    }

    @Test
    public void errorCodesWarnAndEndedMatchesSaySo() {
        MainActivity activity = signIn("Player");
        String id = quickMatch(activity).getMatchId();
        int[][] warnings = {{1, R.string.internal_error}, {2, R.string.client_reconnect_required},
            {6, R.string.network_error_operation_failed}, {6001, R.string.status_multiplayer_error_not_trusted_tester},
            {6501, R.string.match_error_inactive_match}, {6505, R.string.match_error_already_rematched},
            {6507, R.string.match_error_locally_modified}, {7, 0}};
        // Each status code is fed to onMatchLoaded with no match; the expected value is the
        // warning's text, or "false" when no dialog shows, as for code 7.
        for (int[] warning : warnings) {
            screen(activity).onMatchLoaded(new TurnBasedMultiplayer.UpdateMatchResult() {
                public Status getStatus() {
                    return new Status(warning[0]);
                }

                public TurnBasedMatch getMatch() {
                    return null;
                }
            });
            // other codes are dropped without a word
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dismissed dialog counts as not showing, so a code without a warning reads "false"
            // even though the previous dialog is still the latest.
            assertEquals(warning[1] == 0 ? "false" : activity.getString(warning[1]), dialog.isShowing()
                ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : "false");
            // Dismissing each dialog keeps one warning from being read again for the next code.
            dialog.dismiss();
        }

        // Ending with 4 makes the reopened match show the canceled tip, and ending with 3 the
        // expired tip. seeGames waits for a new screen each time, so the second call opens a fresh
        // fragment.
        MatchStore.end(id, 4);
        seeGames(activity, id);
        untilTip(activity, R.string.this_game_was_canceled);
        MatchStore.end(id, 3);
        seeGames(activity, id);
        untilTip(activity, R.string.this_game_has_expired);
    }
}
