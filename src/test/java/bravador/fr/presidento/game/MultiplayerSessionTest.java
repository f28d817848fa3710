/*
 * Round-trips a dealt MultiplayerSession through JSON. A match for Player, Bob and Carol is
 * created in MatchStore, and OnlineRun.deal gives each of them 13 cards. The JSON is parsed with a
 * Gson that reads only @Expose fields and uses the player and rule-list deserializers.
 * setupSession then ties the parsed session back to the match. After that, the players, the
 * current player and the first flag must all agree with the dealt session, and serializing again
 * must give the same string.
 */
package bravador.fr.presidento.game;

import static bravador.fr.presidento.localgame.OnlineRun.deal;
import static bravador.fr.presidento.localgame.OnlineRun.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.serialization.PlayerDeserializer;
import bravador.fr.presidento.serialization.RuleListDeserializer;

import com.google.android.gms.games.multiplayer.turnbased.MatchStore;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerSessionTest {

    @After
    public void freshServer() {
        MatchStore.reset();
    }

    @Test
    public void theSubmittedSessionParsesBackToTheSameGame() {
        TurnBasedMatchConfig.Builder config = TurnBasedMatchConfig.builder();
        config.invitedPlayerIds.add("Bob");
        config.invitedPlayerIds.add("Carol");
        TurnBasedMatch match = ((TurnBasedMultiplayer.InitiateMatchResult) MatchStore.create(new com.google.android.gms.games.Player("Player", "Player"), config.build())).getMatch();
        MultiplayerSession dealt = deal(match, 13);
        // isFirst is set by hand to check that it survives the trip.
        dealt.isFirst = true;
        String data = json(dealt);

        // Player and RuleSet each get their own deserializer. Fields without @Expose are skipped,
        // so only exposed state has to come back.
        MultiplayerSession loaded = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(Player.class, new PlayerDeserializer())
            .registerTypeAdapter(RuleSet.class, new RuleListDeserializer()).create()
            .fromJson(data, MultiplayerSession.class);
        // setupSession runs before the checks. Afterwards the players are MultiplayerPlayer
        // instances named after the match's participants, seat by seat.
        loaded.setupSession(match, null);
        assertTrue(loaded.isFirst);
        assertEquals(dealt.getCurrentPlayerId(), loaded.getCurrentPlayerId());
        for (int n = 0; n < 3; n++) {
            Player player = loaded.gameState.players.get(n);
            assertTrue(player instanceof MultiplayerPlayer);
            assertEquals(match.getParticipants().get(n).getDisplayName(), player.getName());
            assertEquals(13, player.getCards().size());
        }
        // Equal strings show that the round trip lost or changed none of the exposed state.
        assertEquals(data, json(loaded));
    }
}
