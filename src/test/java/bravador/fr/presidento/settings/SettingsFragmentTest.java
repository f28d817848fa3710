/*
 * Robolectric tests drive the settings screen of MainActivity through its views. They check what
 * the screen shows, what it writes to the "PREFS" shared preferences, what the game reads back,
 * and which intents it starts. Every action is followed by idling the main looper, so that posted
 * work such as fragment transactions and spinner callbacks has run before the checks. Menu rows
 * are found by walking the view tree rather than through the adapter, so their indexes follow the
 * order the rows sit in the layout. The online test sets System properties that
 * GoogleApiClient.connect() reads, and clears them in a finally block so later tests start without
 * them.
 */
package bravador.fr.presidento.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;
import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.settings.adapter.MenuAdapter;
import bravador.fr.presidento.settings.menu.MenuItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Runs the tasks queued on the main looper up to the current clock time. Clicks and commits
     * leave work posted, so without this a check would still see the old screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and taps the home screen's options button. */
    private static MainActivity openSettings() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and take clicks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The options button opens the settings menu in this same activity; the idle that follows
        // lets its posted work run before the menu is searched.
        activity.findViewById(R.id.activity_main_options).performClick();
        idle();
        return activity;
    }

    /**
     * Depth-first walk that adds each MenuItemView in child order and does not look inside one, so
     * a row's own children are never counted; views that are neither are skipped.
     */
    private static void rows(View view, List<MenuItemView> out) {
        if (view instanceof MenuItemView) {
            out.add((MenuItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Builds a new list on each call, so after a tap the rows are read again rather than reused
     * from before.
     */
    private static List<MenuItemView> menu(MainActivity activity) {
        List<MenuItemView> rows = new ArrayList<>();
        rows(activity.findViewById(R.id.activity_settings_recycler_view), rows);
        return rows;
    }

    /**
     * item is an index into the rows in tree order; passing MenuAdapter's ITEM_ constants depends
     * on those constants equalling the rows' indexes.
     */
    private static void tap(MainActivity activity, int item) {
        menu(activity).get(item).performClick();
        idle();
    }

    /**
     * Throws ClassCastException if the view with this id is not a CheckBox, and
     * NullPointerException if no view has the id.
     */
    private static boolean checked(MainActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static Spinner spinner(MainActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    @Test
    public void menuListsFiveItemsSwapsPanesAndShowsTheVersion() {
        MainActivity activity = openSettings();

        List<MenuItemView> rows = menu(activity);
        String[] titles = {"Game rules", "Game settings", "Online settings", "Rate the app", "Contact us"};
        assertEquals(5, rows.size());
        // Only row 0, Game rules, starts selected, and its pane is the one shown, which is why the
        // joker checkbox is found before any tap.
        for (int item = 0; item < 5; item++) {
            assertEquals(titles[item], ((TextView) rows.get(item).findViewById(R.id.settings_menu_item_title)).getText().toString());
            assertNotNull(((ImageView) rows.get(item).findViewById(R.id.settings_menu_item_picto)).getDrawable());
            assertEquals(item == 0, rows.get(item).isSelected());
        }
        assertEquals("version 1.0", ((TextView) activity.findViewById(R.id.activity_settings_app_version)).getText().toString());
        assertNotNull(activity.findViewById(R.id.fragment_game_rules_allow_joker));

        // Tapping Game settings replaces the rules pane: the speed spinner appears, the joker
        // checkbox leaves the tree, and the selection moves from row 0 to row 1.
        tap(activity, MenuAdapter.ITEM_GAME_SETTINGS);
        assertNotNull(activity.findViewById(R.id.fragment_game_settings_speed_spinner));
        assertEquals(null, activity.findViewById(R.id.fragment_game_rules_allow_joker));
        assertFalse(menu(activity).get(0).isSelected());
        assertTrue(menu(activity).get(1).isSelected());

        // Contact us: an e-mail intent.
        tap(activity, MenuAdapter.ITEM_CONTACT_US);
        activity.findViewById(R.id.fragment_contact_us_container).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, the shape
        // Intent.createChooser gives, so the checks read the inner intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // message/rfc822 is the MIME type of an e-mail message.
        assertEquals("message/rfc822", send.getType());
    }

    @Test
    public void rulesFromTheFirstLaunchDialogAreSavedForTheLocalRuleSet() {
        // Built without openSettings: the first launch shows a dialog, and its positive button
        // leads to the rules pane whose checkboxes are read next.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The expected states below follow this order of boxes.
        int[] boxes = {R.id.fragment_game_rules_alllow_revo, R.id.fragment_game_rules_skip_on_same_card,
            R.id.fragment_game_rules_allow_same_card, R.id.fragment_game_rules_allow_replay_after_skip,
            R.id.fragment_game_rules_allow_joker};
        // Rules 6, 7, 3 and 4 are off by default, as is rule 2, so "allow same card" is checked.
        boolean[] shown = {false, false, true, false, false};
        // Each box is checked against its start state and then clicked once, which flips it. The
        // same-card box starts checked and the click unchecks it, yet the checks below expect
        // every rule on, so that box shows its rule inverted.
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(shown[i], checked(activity, boxes[i]));
            activity.findViewById(boxes[i]).performClick();
        }

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = activity.getSharedPreferences("PREFS", 0);
        for (String key : new String[]{"revolution", "jump_player", "same_card", "replay_after_skip", "play_with_joker"}) {
            // Each key joins the prefix, the rule name and a suffix, for example
            // "rlocal_rule_revolution_enable". The default of false means a missing key fails the
            // test as well.
            assertTrue(key, prefs.getBoolean("rlocal_rule_" + key + "_enable", false));
        }
        // The set the next local game plays by, and a new one read from the preferences.
        for (RuleSet rules : new RuleSet[]{RuleSets.getLocalRuleSet(), new RuleSet(activity, "rlocal")}) {
            for (int rule : new int[]{2, 3, 4, 6, 7}) {
                assertTrue("rule " + rule, rules.getRule(rule).isEnabled());
            }
        }
        // A set under the "ronline" prefix still has rule 4 off, so the clicks wrote only under
        // the local prefix.
        assertFalse(new RuleSet(activity, "ronline").getRule(4).isEnabled());
    }

    @Test
    public void gameSettingsShowAndSaveTheValuesTheGameReads() {
        MainActivity activity = openSettings();
        tap(activity, MenuAdapter.ITEM_GAME_SETTINGS);
        // Defaults: speed 500, level 1, 10 games.
        assertEquals(2, spinner(activity, R.id.fragment_game_settings_speed_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(activity, R.id.fragment_game_settings_levels_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(activity, R.id.fragment_game_settings_game_count_spinner).getSelectedItemPosition());

        // Speed position 3 gives 350 and count position 2 gives 15 games, as the checks below
        // show. The idle lets the spinners' selection listeners run and save before anything is
        // read.
        spinner(activity, R.id.fragment_game_settings_speed_spinner).setSelection(3);
        spinner(activity, R.id.fragment_game_settings_levels_spinner).setSelection(2);
        spinner(activity, R.id.fragment_game_settings_game_count_spinner).setSelection(2);
        idle();

        // What the application reads at start, into the settings the local game uses.
        RuntimeEnvironment.getApplication().onCreate();
        GameSettings settings = GameSettings.getInstance();
        assertEquals(350, settings.gameSpeed);
        assertEquals(2, settings.gameLevel);
        // The game count lands in the field named mode: 15 games, from count position 2.
        assertEquals(15, settings.mode);

        // Leaving the pane and coming back builds a new game settings pane, so the positions below
        // come from the saved values and not from the spinners set above.
        tap(activity, MenuAdapter.ITEM_GAME_RULES);
        tap(activity, MenuAdapter.ITEM_GAME_SETTINGS);
        assertEquals(3, spinner(activity, R.id.fragment_game_settings_speed_spinner).getSelectedItemPosition());
        assertEquals(2, spinner(activity, R.id.fragment_game_settings_levels_spinner).getSelectedItemPosition());
        assertEquals(2, spinner(activity, R.id.fragment_game_settings_game_count_spinner).getSelectedItemPosition());
        // The preference holds the speed value 350 itself, not the spinner position 3.
        assertEquals(350, activity.getSharedPreferences("PREFS", 0).getInt("PREF_KEY_GAME_SPEED", 0));
    }

    @Test
    public void onlineSettingsSignInAndOut() {
        // "fail" makes GoogleApiClient.connect() fail; "Ann" is the name it gives the player once
        // a connect succeeds.
        System.setProperty("games.signin", "fail");
        System.setProperty("games.player", "Ann");
        try {
            MainActivity activity = openSettings();
            tap(activity, MenuAdapter.ITEM_ONLINE_SETTINGS);
            ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.online_settings_view_switcher);
            // Child 0 of the switcher is the signed-out view with the sign-in button; child 1
            // shows the player.
            assertEquals(0, switcher.getDisplayedChild());

            activity.findViewById(R.id.sign_in_button).performClick();
            idle();
            assertEquals(0, switcher.getDisplayedChild());

            // With the property gone, the next connect succeeds as the player Ann.
            System.clearProperty("games.signin");
            activity.findViewById(R.id.sign_in_button).performClick();
            idle();
            assertEquals(1, switcher.getDisplayedChild());
            assertEquals("Ann", ((TextView) activity.findViewById(R.id.online_settings_player_name)).getText().toString());

            activity.findViewById(R.id.sign_out_button).performClick();
            idle();
            assertEquals(0, switcher.getDisplayedChild());
            // Sign-out flips the switcher back, and the activity's game helper reports that no
            // player is signed in.
            assertFalse(activity.getGameHelper().isSignedIn());
        } finally {
            // Cleared even when an assertion fails, so other tests get the default player and a
            // sign-in that works.
            System.clearProperty("games.signin");
            System.clearProperty("games.player");
        }
    }

    @Test
    public void rateAppOpensTheStorePageOrElseTheWebPage() {
        MainActivity activity = openSettings();
        tap(activity, MenuAdapter.ITEM_RATE_APP);
        // Activity checks are still off here, so the market link is recorded as started although
        // nothing handles it.
        activity.findViewById(R.id.fragment_rate_app_container).performClick();
        assertEquals(Uri.parse("market://details?id=bravador.fr.presidento"),
            shadowOf(activity).getNextStartedActivity().getData());

        // No app takes the market link, a browser takes the web page.
        Intent web = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=bravador.fr.presidento"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https store page resolves, to a made-up browser entry.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The market link therefore fails, and the web page is opened
        // in its place.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.fragment_rate_app_container).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
