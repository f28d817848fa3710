/*
 * Runs sign-in flows on MainActivity using the OnlineRun helpers and MatchStore. The first test
 * starts with sign-in failing and opens online settings from the settings menu. It signs in there
 * while the game helper holds a match, then checks that the match screen opens and that the helper
 * no longer holds the match. The second test creates a match that invites Player, signs in and
 * follows the invitation dialog to the inbox. signOut resets MatchStore and clears the
 * games.player and games.signin properties after each test.
 */
package bravador.fr.presidento;

import static bravador.fr.presidento.localgame.OnlineRun.quickMatch;
import static bravador.fr.presidento.localgame.OnlineRun.screen;
import static bravador.fr.presidento.localgame.OnlineRun.signIn;
import static bravador.fr.presidento.localgame.OnlineRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import bravador.fr.presidento.settings.SettingsFragment;
import bravador.fr.presidento.settings.adapter.MenuAdapter;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.turnbased.MatchStore;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void signOut() {
        MatchStore.reset();
        // System properties last for the whole JVM run, so they are cleared here, not left for the
        // next test.
        System.clearProperty("games.player");
        System.clearProperty("games.signin");
    }

    @Test
    public void theSettingsButtonSignsInAndTheHeldMatchOpens() {
        // Player makes a match first, and only its id is kept for later.
        String id = quickMatch(signIn("Player")).getMatchId();
        // Sign-in is then set to fail, so the new activity starts signed out.
        System.setProperty("games.signin", "fail");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the helper's connection attempt ends, so that continueGame meets a
        // signed-out helper and shows the not-signed-in toast.
        until(() -> !activity.getGameHelper().mConnecting);
        activity.continueGame();
        assertEquals(activity.getString(R.string.you_are_not_sign), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.activity_main_options).performClick();
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("top_fragment") instanceof SettingsFragment);
        ((SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("top_fragment")).onItemClick(MenuAdapter.ITEM_ONLINE_SETTINGS);
        until(() -> activity.findViewById(R.id.sign_in_button) != null);
        ViewSwitcher pane = (ViewSwitcher) activity.findViewById(R.id.online_settings_view_switcher);
        TextView name = (TextView) activity.findViewById(R.id.online_settings_player_name);
        // Child 0 of the switcher is the signed-out pane; after sign-in it shows child 1, where
        // the player's name appears.
        assertEquals(0, pane.getDisplayedChild());

        // the helper holds a match of this player's, as one handed over with the sign-in
        System.clearProperty("games.signin");
        // The stored match goes into mTurnBasedMatch before the click, so the sign-in has a match
        // to open.
        activity.getGameHelper().mTurnBasedMatch = MatchStore.get(id);
        activity.findViewById(R.id.sign_in_button).performClick();
        until(() -> pane.getDisplayedChild() == 1);
        assertEquals("Player", name.getText().toString());
        until(() -> screen(activity) != null && screen(activity).tableView.handView.getPlayer() != null);
        assertEquals("Player", screen(activity).tableView.handView.getPlayer().getName());
        // The helper no longer holds the match once its screen is open.
        assertNull(activity.getGameHelper().mTurnBasedMatch);
    }

    @Test
    public void anInvitationShowsItsInviterAndOpensTheInbox() {
        // Bob creates a match that invites Player, so Player's sign-in finds a pending invitation.
        TurnBasedMatchConfig.Builder config = TurnBasedMatchConfig.builder();
        config.invitedPlayerIds.add("Player");
        MatchStore.create(new Player("Bob", "Bob"), config.build());

        MainActivity activity = signIn("Player");
        // Waits for the dialog that carries the inviter-name view, since the latest dialog may be
        // another one for a while.
        until(() -> ShadowDialog.getLatestDialog() != null
            && ShadowDialog.getLatestDialog().findViewById(R.id.invitation_dialog_player_name) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) dialog.findViewById(R.id.invitation_dialog_player_name)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting starts the inbox for a result.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(Games.ACTION_INBOX, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
