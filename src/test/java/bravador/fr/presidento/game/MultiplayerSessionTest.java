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

import com.google.android.gms.games.g_2;
import com.google.android.gms.games.multiplayer.b.MatchStore;
import com.google.android.gms.games.multiplayer.b.b_2;
import com.google.android.gms.games.multiplayer.b.d_2;
import com.google.android.gms.games.multiplayer.b.f;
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
        d_2.a_2 config = d_2.e();
        config.b.add("Bob");
        config.b.add("Carol");
        b_2 match = ((f.a_2) MatchStore.create(new g_2("Player", "Player"), config.a())).c();
        MultiplayerSession dealt = deal(match, 13);
        dealt.isFirst = true;
        String data = json(dealt);

        MultiplayerSession loaded = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(Player.class, new PlayerDeserializer())
            .registerTypeAdapter(RuleSet.class, new RuleListDeserializer()).create()
            .fromJson(data, MultiplayerSession.class);
        loaded.setupSession(match, null);
        assertTrue(loaded.isFirst);
        assertEquals(dealt.getCurrentPlayerId(), loaded.getCurrentPlayerId());
        for (int n = 0; n < 3; n++) {
            Player player = loaded.gameState.players.get(n);
            assertTrue(player instanceof MultiplayerPlayer);
            assertEquals(match.i().get(n).f(), player.getName());
            assertEquals(13, player.getCards().size());
        }
        assertEquals(data, json(loaded));
    }
}
