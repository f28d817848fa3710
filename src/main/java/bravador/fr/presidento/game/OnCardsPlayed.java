/*
 * Callback that receives the player and the cards they just played.
 */
package bravador.fr.presidento.game;

import android.content.Context;

import bravador.fr.presidento.game.player.Player;

import java.util.List;

public interface OnCardsPlayed {
    void onCardsPlayed(Context applicationContext, Player player, List<Card> cardList);
}
