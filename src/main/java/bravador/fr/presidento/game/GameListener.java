/*
 * Callback contract for a game's events: start and end, cards handed from one player to another,
 * choosing recipients, a turn with queued events and the table, and drawing cards.
 */
package bravador.fr.presidento.game;

import bravador.fr.presidento.game.player.Player;

import java.util.List;
import java.util.Queue;

public interface GameListener {
    void onGameStart();

    void onEnd();

    void onPlay(Player from, Player to, List<Card> received, Player.Action onDone);

    void onChoose(Player to, List<Player> players, TurnController.PostTurnCallback recipients);

    void onTurn(Queue<GameEngine.GameEvent> events, OnCardsPlayed table, TurnController.TurnListener move);

    void onDraw(boolean times, Player to, Player from, int cards, Player.Action onDone);
}
