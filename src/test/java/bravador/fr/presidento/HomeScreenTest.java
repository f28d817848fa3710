/*
 * Drives MainActivity under Robolectric through its home screen. Most tests first start a local
 * VersionServer that requires a given version; one test starts no server, and another starts a
 * bare HttpServer on the same port. Each test builds the activity and runs the main looper with
 * awaitVersion until the version banner settles. It then clicks views, answers dialogs and sends
 * back keys, calling idle after each step so posted work runs before any assertion. tearDown stops
 * the server and clears the games.signin property that one test sets.
 */
package bravador.fr.presidento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravador.fr.presidento.localgame.LocalGameFragment;
import bravador.fr.presidento.localgame.NewGameFragment;
import bravador.fr.presidento.localgame.OnlineGameFragment;
import bravador.fr.presidento.settings.SettingsFragment;
import bravador.fr.presidento.views.CardView;
import bravador.fr.presidento.views.HandView;
import bravador.fr.presidento.views.HistoricGameView;
import bravador.fr.presidento.views.PlayedCardsView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import versionserver.VersionServer;

/** Jobs 1, 2, 3 and 6: the home screen run from MainActivity against the version-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Kept across a test so that serve and tearDown can stop it. It is null when no server runs,
     * so stopping twice is harmless.
     */
    private VersionServer server;

    @After
    public void tearDown() {
        // serve(-1) only stops the server, which frees VersionServer.PORT for the next test's
        // server.
        serve(-1);
        // A system property outlives the test, so games.signin would leak into later tests unless
        // it is cleared here.
        System.clearProperty("games.signin");
    }

    /** Stops the version server, then starts it requiring n unless n is negative. */
    private void serve(int n) {
        // The running server is stopped before another is started because both use the same fixed
        // port.
        if (server != null) {
            server.stop();
            server = null;
        }
        try {
            server = n < 0 ? null : VersionServer.start(VersionServer.PORT, n);
        } catch (java.io.IOException e) {
            // A failed start becomes a test failure instead of a run with no server behind it.
            throw new AssertionError(e);
        }
    }

    private static MainActivity start() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the home screen and its
        // banner exist before awaitVersion watches them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitVersion(activity);
        return activity;
    }

    /** Runs the main looper until the version answer (or failure) has come back. */
    private static void awaitVersion(MainActivity activity) throws InterruptedException {
        // Loops while both the banner and its loader are visible, which is the checking state. It
        // stops once either one hides, or after 200 rounds of settle(50), at least 10 seconds of
        // wall time. It does not fail if no answer ever comes.
        for (int n = 0; n < 200 && banner(activity).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.new_game_version_loader).getVisibility() == View.VISIBLE; n++) {
            AppStart.settle(50);
        }
    }

    /** Runs the main looper on both clocks (engine turns run on a worker thread) until done. */
    private static void play(int steps, BooleanSupplier done) throws InterruptedException {
        // Each step moves the main looper's clock 500 ms ahead so delayed posts fire, then sleeps
        // 50 ms of real time so the worker thread can finish. It stops as soon as done returns
        // true and returns quietly when the steps run out.
        for (int n = 0; n < steps && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    private static View banner(MainActivity activity) {
        return activity.findViewById(R.id.new_game_version_container);
    }

    private static String bannerText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.new_game_version_label)).getText().toString();
    }

    private static Fragment top(MainActivity activity) {
        // Tests read which screen is shown from the fragment tagged top_fragment.
        return activity.getSupportFragmentManager().findFragmentByTag("top_fragment");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the view's click handler, then drains the main looper so any fragment change or dialog
     * it posted is in place for the assertions.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void clickOnline(MainActivity activity, int id) {
        click(activity, R.id.activity_main_start_play_online);
        // The online buttons open a chooser dialog first. The latest dialog is that chooser, and
        // picking an option must close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void back(MainActivity activity) {
        // Calls the activity's onKeyUp directly, so its own back handling decides between closing
        // an overlay, asking to quit and finishing.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Clicks one button of the most recent dialog, for example BUTTON_NEGATIVE to cancel. The cast
     * fails if that dialog is not an AlertDialog.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void firstLaunchDialogShowsOnTheFirstStartOnlyAndCancelCloses() throws Exception {
        // Requiring version 1 passes the check; the tests that require 2 show the too-old banner.
        serve(1);
        MainActivity activity = start();
        assertTrue(top(activity) instanceof NewGameFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancelling also removes the dialog fragment tagged first_launch_dialog, not just its
        // window.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("first_launch_dialog"));

        // A second start in the same test shows no first_launch_dialog, so the first start is
        // remembered beyond its own activity.
        MainActivity second = start();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("first_launch_dialog"));
    }

    @Test
    public void tooOldVersionBannerOpensTheStorePageOrTheWebPage() throws Exception {
        // Requiring version 2 makes this build too old, so the banner stays visible with the
        // invalid-version text.
        serve(2);
        MainActivity activity = start();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertEquals(activity.getString(R.string.invalid_version_for_online), bannerText(activity));

        click(activity, R.id.new_game_version_container);
        // By Robolectric's default the market intent is recorded as started even though no app
        // resolves it.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=bravador.fr.presidento"), store.getData());

        // No app takes market links: the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Once checkActivities(true) is set, starting an unresolved intent throws
        // ActivityNotFoundException. Only this https intent gets a resolver below, so the market
        // start fails and the web intent is the one recorded.
        Intent web = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=bravador.fr.presidento"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a made-up browser activity for exactly this intent, so it resolves while
        // market links still do not.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(activity, R.id.new_game_version_container);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void anErrorStatusFailsTheCheckLikeNoAnswer() throws Exception {
        // a server with no /version answers 404
        HttpServer error = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), VersionServer.PORT), 0);
        // The error status must lead to the same failed-check text as the server-down test, not to
        // a pass.
        error.start();
        try {
            MainActivity activity = start();
            assertEquals(activity.getString(R.string.check_version_failed), bannerText(activity));
        } finally {
            // stop(0) releases the port at once, before the next test binds it.
            error.stop(0);
        }
    }

    @Test
    public void serverDownShowsFailureAndActionsWiggleUntilRetryPassesThenNeedSignIn() throws Exception {
        // Sign-in fails in this test, so even after the version passes, the online actions stop at
        // the not-signed-in toast.
        System.setProperty("games.signin", "fail");
        MainActivity activity = start();
        // No server is listening, so the check fails.
        assertEquals(activity.getString(R.string.check_version_failed), bannerText(activity));
        clickOnline(activity, R.id.activity_main_start_quick_online_game);
        // While the check has failed, an online action only animates the banner and stays home
        // without a toast.
        assertTrue(banner(activity).getAnimation() != null);
        idle();
        assertTrue(top(activity) instanceof NewGameFragment);
        assertNull(ShadowToast.getLatestToast());

        // Tapping the banner with a server now up runs the check again.
        serve(1);
        click(activity, R.id.new_game_version_container);
        // Sleeps in real time until the answer has queued work on the main looper, for up to 400 ×
        // 50 ms = 20 s. Until that work runs, the banner still reads checking.
        for (int n = 0; n < 400 && shadowOf(Looper.getMainLooper()).isIdle(); n++) {
            Thread.sleep(50);
        }
        // The answer waits on the main looper, where the banner's views live.
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertEquals(activity.getString(R.string.checking_version), bannerText(activity));
        awaitVersion(activity);
        // A passing answer hides the banner.
        assertEquals(View.GONE, banner(activity).getVisibility());
        for (int id : new int[] {R.id.activity_main_start_quick_online_game, R.id.activity_main_start_online_game,
                R.id.activity_main_see_games}) {
            // The toast is reset on each round so that every action has to show its own toast.
            ShadowToast.reset();
            clickOnline(activity, id);
            idle();
            assertEquals(activity.getString(R.string.you_are_not_sign), ShadowToast.getTextOfLatestToast());
            assertTrue(top(activity) instanceof NewGameFragment);
        }
        // None of the three actions started an activity, the inbox included.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void supportedVersionLetsTheOnlineActionsReachTheirScreens() throws Exception {
        serve(1);
        MainActivity activity = start();
        // A hidden banner means the check passed and the online choices are let through.
        assertEquals(View.GONE, banner(activity).getVisibility());

        clickOnline(activity, R.id.activity_main_start_quick_online_game);
        idle();
        assertTrue(top(activity) instanceof OnlineGameFragment);
        // Quick match sets EXTRA_QUICK_MATCH to true in the fragment arguments; the plain online
        // game below sets it to false.
        assertTrue(top(activity).getArguments().getBoolean("EXTRA_QUICK_MATCH"));

        // Back during a game asks to quit, and the positive answer returns home. awaitVersion then
        // waits in case the home screen checks the version again.
        back(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitVersion(activity);
        clickOnline(activity, R.id.activity_main_start_online_game);
        idle();
        assertTrue(top(activity) instanceof OnlineGameFragment);
        assertFalse(top(activity).getArguments().getBoolean("EXTRA_QUICK_MATCH"));

        back(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitVersion(activity);
        clickOnline(activity, R.id.activity_main_see_games);
        // See games starts the inbox for a result, with request code 442, and does not switch
        // fragments.
        ShadowActivity.IntentForResult inbox = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_INBOX", inbox.intent.getAction());
        assertEquals(442, inbox.requestCode);
    }

    @Test
    public void homeButtonsOpenOtherAppsSettingsAndTheLineUp() throws Exception {
        serve(1);
        MainActivity activity = start();

        // The solitaire button opens a market details link by package name.
        click(activity, R.id.fragment_new_game_play_spider_solitaire);
        assertEquals(Uri.parse("market://details?id=com.example.spidersolitaire"),
            shadowOf(activity).getNextStartedActivity().getData());
        ComponentName maze = new ComponentName("com.example.labyrinthe", "com.example.labyrinthe.Main");
        // The maze app is registered as an activity with a launcher filter, so the button's launch
        // intent resolves to that component.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maze);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maze, launcher);
        click(activity, R.id.fragment_new_game_play_maze);
        assertEquals(maze, shadowOf(activity).getNextStartedActivity().getComponent());

        click(activity, R.id.activity_main_options);
        assertTrue(top(activity) instanceof SettingsFragment);
        back(activity);
        click(activity, R.id.activity_main_start_local_game);
        assertTrue(top(activity) instanceof LocalGameFragment);
        // The local game opens in its ready state, with the start container shown.
        assertEquals(View.VISIBLE,
            activity.findViewById(R.id.local_game_fragment_ready_start_game_container).getVisibility());
    }

    @Test
    public void backKeyGoesHomeFromSettingsClosesHistoryThenAsksToQuitAGame() throws Exception {
        serve(1);
        MainActivity activity = start();
        click(activity, R.id.activity_main_options);
        back(activity);
        assertTrue(top(activity) instanceof NewGameFragment);

        click(activity, R.id.activity_main_start_local_game);
        // Starting a game runs engine turns on a worker thread. play therefore pumps the looper
        // until a card is on the table or the human's tooltip asks for a move.
        click(activity, R.id.local_game_fragment_ready_start_game_button);
        LocalGameFragment game = (LocalGameFragment) top(activity);
        HandView hand = game.table.handView;
        play(40, () -> !game.getRoundState().plays.isEmpty() || hand.mainToolTipView.getVisibility() == View.VISIBLE);
        if (game.getRoundState().plays.isEmpty()) { // the human starts: a card, then "play" if needed
            View card = null;
            // Picks the last CardView in the hand; a child that is not a card keeps the earlier
            // pick.
            for (int n = 0; n < hand.getChildCount(); n++) {
                card = hand.getChildAt(n) instanceof CardView ? hand.getChildAt(n) : card;
            }
            card.performClick();
            play(4, () -> !game.getRoundState().plays.isEmpty());
            if (game.getRoundState().plays.isEmpty()) {
                hand.mainToolTipView.findViewById(R.id.tooltip_button).performClick();
            }
            play(40, () -> !game.getRoundState().plays.isEmpty());
        }
        ViewGroup pile = null;
        View history = null;
        // The pile and the history are found by type among the table's children; when several
        // match, the last one wins.
        for (int n = 0; n < game.table.getChildCount(); n++) {
            View child = game.table.getChildAt(n);
            pile = child instanceof PlayedCardsView ? (ViewGroup) child : pile;
            history = child instanceof HistoricGameView ? child : history;
        }
        pile.getChildAt(pile.getChildCount() - 1).performClick(); // the pile view, above the cards
        assertEquals(View.VISIBLE, history.getVisibility());
        // Back must close the history without opening a dialog, so the latest dialog afterwards
        // must be this same one.
        Dialog before = ShadowDialog.getLatestDialog();
        back(activity);
        // One second of looper time lets any delayed hiding of the history finish before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, history.getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertSame(game, top(activity));

        // With the history closed, back asks to quit. The negative answer keeps the game, the
        // positive one goes home, and back on the home screen finishes the activity.
        back(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertSame(game, top(activity));
        back(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top(activity) instanceof NewGameFragment);

        back(activity);
        assertTrue(activity.isFinishing());
    }
}
