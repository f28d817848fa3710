package bravador.fr.presidento.localgame;

import bravador.fr.presidento.model.Player;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Carries the generic type List<Player> so Gson can rebuild the saved player list.
 */
final class PlayerListTypeToken extends TypeToken<List<Player>> {
    final LocalGameFragment fragment;

    PlayerListTypeToken(LocalGameFragment fragment) {
        this.fragment = fragment;
    }
}
