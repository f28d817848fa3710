/*
 * Runs a local game loop around GameEngine for a view. After initPlayers, game assignment and
 * deal, resume starts the loop. continueGame saves the exposed state, runs one engine turn on a
 * worker thread, then on the main thread gives the queued events to the view with a
 * TurnListenerImpl that calls continueGame again. isBusy keeps resume from starting a second loop,
 * isStopping ends it once the queue drains, and isDelayed chooses between showing events after the
 * gameSpeed pause and skipping the view.
 */
package bravador.fr.presidento.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bravador.fr.presidento.game.GameEngine.GameEvent;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TurnController {

    public boolean isBusy;
    public boolean isStopping;

    @Expose
    public boolean isDelayed;

    @Expose
    public boolean isReady;

    public GameListener view;

    public RuleSet rules;

    @Expose
    public GameEngine game;
    @Expose
    public GameRankings rankings;

    public TurnController(GameListener view) {
        this.view = view;
    }

    public final boolean isIdle() {
        return !this.isBusy;
    }

    public final void resume(Context context) {
        if (this.isBusy == false && this.isReady) {
            this.isBusy = true;
            this.isStopping = false;
            this.view.onGameStart();
            this.continueGame(context);
        }
    }

    /**
     * Starts fresh rankings and clears every flag so the next deal runs no card exchange; game
     * must be assigned again before deal, which reads it.
     */
    public final void initPlayers(List<Player> players) {
        this.rankings = new GameRankings();
        this.game = null;
        for (Player me : players) {
            me.flag = 0;
        }
    }

    public final void deal(List<Player> players, final PostTurnCallback callback) {
        Deck deck = new Deck(players.size(), RuleSets.getLocalRuleSet());
        for (Player me : players) {
            me.setCards(deck.takeHand());
        }
        this.view.onChoose(this.getActivePlayer(), players, callback);
    }

    /**
     * With exactly one human, the view follows that human; otherwise it follows the seat whose
     * turn it is.
     */
    public final Player getActivePlayer() {
        return this.game.countHumanPlayers() == 1 ? this.game.findHumanPlayer()
                : this.game.getCurrentPlayer();
    }

    final void continueGame(final Context context) {
        if (this.isBusy) {
            // At game over the loop stops: isReady false keeps resume from restarting it until it
            // is set again, and the closing events are shown with no listener.
            if (this.game.isGameOver()) {
                this.isReady = false;
                this.isBusy = false;
                this.game.rollbackRound();
                this.saveState(context);
                this.view.onTurn(this.game.events, null, null);
            } else {
                // Saved before each turn, so a reloaded game resumes at the start of a turn.
                this.saveState(context);
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        long startTime = System.currentTimeMillis();
                        TurnController.this.game.play(context);
                        long elapsedTime = System.currentTimeMillis() - startTime;

                        // When delayed, the post waits out what remains of gameSpeed; otherwise it
                        // runs at once and the view is skipped.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                final Queue<GameEvent> r = new LinkedList<GameEvent>(
                                        TurnController.this.game.events);
                                TurnController.this.game.clearEvents();

                                final GameEngine currentGame = TurnController.this.game;
                                final TurnListener listener = new TurnListenerImpl(TurnController.this, context);
                                if (TurnController.this.isDelayed) {
                                    TurnController.this.view.onTurn(r, currentGame, listener);
                                } else {
                                    listener.onNext();
                                }
                            }
                        }, TurnController.this.isDelayed ?
                                GameSettings.getInstance().gameSpeed - elapsedTime : 0);
                    }
                }).start();
            }
        }
    }

    private void saveState(Context context) {
        // Only fields marked with Expose are written, and the JSON is stored only when a context
        // is given.
        String r = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
        if (context != null) {
            context.getSharedPreferences("PREFS", 0).edit()
                    .putString("key_game_save", r).apply();
        }
    }

    public interface TurnListener {
        void onNext();

        void onCancel();
    }

    public interface PostTurnCallback {
        void onDone();
    }
}
