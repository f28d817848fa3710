package bravador.fr.presidento.serialization;

import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.game.player.SimplePlayer;

import com.google.b.j;
import com.google.b.k;
import com.google.b.l;
import com.google.b.p;

import java.lang.reflect.Type;

/**
 * Picks the concrete player class from the integer "type" field so each subclass keeps its own
 * fields when read back.
 */
public final class PlayerDeserializer implements k {

    @Override
    public final Object a(final l json, final Type typeOfT, final j context) throws p {
        Player player;

        // The "type" field selects the concrete player class
        switch (json.g().a("type").e()) {
            case 1:
                player = (Player) context.a(json, HumanPlayer.class);
                break;

            case 2:
                player = (Player) context.a(json, SimplePlayer.class);
                break;

            case 4:
                player = (Player) context.a(json, MultiplayerPlayer.class);
                break;

            // Type codes other than 1, 2 and 4 are rejected here, so adding a player class means
            // adding its code to this switch.
            default:
                throw new UnsupportedOperationException("Unknown player type");
        }

        return player;
    }

}
