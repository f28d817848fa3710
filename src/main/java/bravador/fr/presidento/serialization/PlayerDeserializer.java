/*
 * Rebuilds a Player from JSON for Gson by reading its integer type field and delegating to the
 * context with the matching concrete class. Type 1 gives HumanPlayer, 2 a bot class, 4
 * MultiplayerPlayer, and any other value throws. The bot class comes from the current GameSettings
 * game level, so those settings must be loaded before deserializing.
 */
package bravador.fr.presidento.serialization;

import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.game.player.ComboPlayer;
import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.LeadPlayer;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.game.player.SimplePlayer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class PlayerDeserializer implements JsonDeserializer {

    @Override
    public final Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        Player player;

        // The "type" field selects the concrete player class
        switch (json.getAsJsonObject().get("type").getAsInt()) {
            case 1:
                player = (Player) context.deserialize(json, HumanPlayer.class);
                break;

            case 2:
                // Every bot has type 2: the class follows the game level, as when the game was built.
                int level = GameSettings.getInstance().gameLevel;
                player = (Player) context.deserialize(json, level == 0 ? LeadPlayer.class
                        : level == 2 ? ComboPlayer.class : SimplePlayer.class);
                break;

            case 4:
                player = (Player) context.deserialize(json, MultiplayerPlayer.class);
                break;

            default:
                throw new UnsupportedOperationException("Unknown player type");
        }

        return player;
    }

}
