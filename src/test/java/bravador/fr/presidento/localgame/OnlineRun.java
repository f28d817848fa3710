package bravador.fr.presidento.localgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Deck;
import bravador.fr.presidento.game.GameEngine;
import bravador.fr.presidento.game.GameRankings;
import bravador.fr.presidento.game.MultiplayerSession;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.serialization.RuleSetSerializer;
import bravador.fr.presidento.views.CardView;
import bravador.fr.presidento.views.HandView;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.MatchStore;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.gson.GsonBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helper: the online screens run as players would, against the game-services stand-in. */
public final class OnlineRun {

    /** MainActivity signed in as that player; the stand-in's matches stay. */
    public static MainActivity signIn(String name) {
        // Sign-in takes the identity from this property, so it has to be set before the activity
        // is built.
        System.setProperty("games.player", name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> activity.getGameHelper().isSignedIn());
        return activity;
    }

    /** Runs the main looper, letting the session's turn thread come back, until done holds. */
    public static void until(BooleanSupplier done) {
        // At most 600 rounds of 100 ms of looper time; the real 5 ms park lets the session's turn
        // thread post back.
        for (int n = 0; !done.getAsBoolean(); n++) {
            assertTrue("timed out", n < 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(5_000_000);
        }
    }

    public static OnlineGameFragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("top_fragment") instanceof OnlineGameFragment
            ? (OnlineGameFragment) activity.getSupportFragmentManager().findFragmentByTag("top_fragment") : null;
    }

    /** Quick game; returns the match once dealt, submitted and loaded back. */
    public static TurnBasedMatch quickMatch(MainActivity activity) {
        activity.createOnlineGame();
        until(() -> screen(activity) != null && screen(activity).match != null && screen(activity).match.getData() != null);
        // The first match in the store, which relies on the store being empty when the test
        // starts.
        return MatchStore.all().get(0);
    }

    /** "See games": the inbox answers with the match. */
    public static OnlineGameFragment seeGames(MainActivity activity, String matchId) {
        OnlineGameFragment before = screen(activity);
        activity.continueGame();
        // The inbox is started for a result, and its answer carries the match under
        // "turn_based_match".
        Intent inbox = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(inbox, Activity.RESULT_OK,
            new Intent().putExtra("turn_based_match", MatchStore.get(matchId)));
        // Waits for a new fragment, not the one that showed before.
        until(() -> screen(activity) != before && screen(activity).match != null);
        return screen(activity);
    }

    /** Once the hand offers to pass, taps its last card, then "play" if that only selected it. */
    public static CardView playLastCard(HandView hand) {
        TextView button = (TextView) hand.getMainToolTipView().findViewById(R.id.tooltip_button);
        // The button offers skip only on this player's turn, once the hand is ready.
        until(() -> button.isShown()
            && button.getText().toString().equals(hand.getContext().getString(R.string.president_table_button_skip)));
        CardView card = null;
        for (int n = 0; n < hand.getChildCount(); n++) {
            // Keeps the last CardView among the children.
            card = hand.getChildAt(n) instanceof CardView ? (CardView) hand.getChildAt(n) : card;
        }
        card.performClick();
        // A tap may play the card at once, or only select it; only in the second case is "play"
        // pressed.
        if (card.isSelected()) {
            button.performClick();
        }
        return card;
    }

    /** The name of the player whose turn it is. */
    public static String turnHolder(String matchId) {
        return MatchStore.get(matchId).getParticipant(MatchStore.turn(matchId)).getDisplayName();
    }

    /** The match data as OnlineGameFragment submits it. */
    public static String json(MultiplayerSession session) {
        // Must write exactly as the fragment does, since tests compare this text and load it back.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(RuleSet.class, new RuleSetSerializer()).create().toJson(session);
    }

    /** A session dealt for the match's seats as OnlineGameFragment deals it, with that many cards each. */
    public static MultiplayerSession deal(TurnBasedMatch match, int cards) {
        MultiplayerSession session = new MultiplayerSession(null);
        List<Player> players = new ArrayList<>();
        // The deck is sized to the number of participants, and each hand is cut to its first cards
        // entries.
        Deck deck = new Deck(match.getParticipants().size(), RuleSets.getOnlineRuleSet());
        for (Participant participant : match.getParticipants()) {
            players.add(new MultiplayerPlayer(participant));
            // The copy keeps the hand from being a view of the list takeHand returned.
            players.get(players.size() - 1).setCards(new ArrayList<>(deck.takeHand().subList(0, cards)));
        }
        session.rules = RuleSets.getOnlineRuleSet();
        session.rankings = new GameRankings();
        session.rankings.startRound();
        session.gameState = new GameEngine(players, session.rankings, session.rules);
        return session;
    }
}
