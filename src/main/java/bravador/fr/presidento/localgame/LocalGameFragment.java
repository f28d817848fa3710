/*
 * Runs a card game on one device. A ready screen collects the seats, saves them in shared
 * preferences and starts a TurnController, which calls back into this fragment to animate each
 * game event on the PresidentTableView. startGame builds engine players from the seats on the
 * first round and reuses the engine's players on later rounds. When more than one human plays, a
 * ready overlay naming the next human is faded in, and the pending action waits until that
 * overlay's button is pressed. Between rounds an interstitial ad may be shown, and closing it
 * starts the next round; the seats and game save go into the instance Bundle and are rebuilt with
 * Gson on restore.
 */
package bravador.fr.presidento.localgame;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import bravador.fr.presidento.R;
import bravador.fr.presidento.adapter.PlayerListAdapter;
import bravador.fr.presidento.bots.BotNameRegistry;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.GameEngine;
import bravador.fr.presidento.game.GameHistory;
import bravador.fr.presidento.game.GameRankings;
import bravador.fr.presidento.game.GameSettings;
import bravador.fr.presidento.game.OnCardsPlayed;
import bravador.fr.presidento.game.TurnController;
import bravador.fr.presidento.game.player.ComboPlayer;
import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.LeadPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.game.player.SimplePlayer;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.serialization.PlayerDeserializer;
import bravador.fr.presidento.views.HandView;
import bravador.fr.presidento.views.HumanReadyOverlayView;
import bravador.fr.presidento.views.PresidentTableView;
import bravador.fr.presidento.views.ToolTipDismissAction;
import bravador.fr.presidento.views.results.GameResultView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * A simple {@link Fragment} subclass.
 */
public final class LocalGameFragment extends Fragment implements View.OnClickListener, HumanPlayer.PlayHandler, HumanReadyOverlayView.ReadyCallback
																, PresidentTableView.TableListener, GameResultView.Listener {

	/**
	 * Each of these five single-method interfaces is implemented by an anonymous class in onTurn,
	 * which either calls finishIfEmpty or cancels the turn when the table reports the event done.
	 */
	public interface PlayerCallback {
		void onDone();
	}

	public interface TurnCallback {
		void onDone();
	}

	public interface ActionCallback  {
		void onDone();
	}

	public interface MoveCallback {
		void onDone();
	}

	public interface NoMoreHumanCallback {
		void onDone();
	}

	/**
	 * Package-private so HideOverlayListener can set it GONE after the fade-out started in
	 * onClick.
	 */
	View readyContainer;
	public PresidentTableView table;
	public GameResultView resultView;

	/**
	 * Null until startGame or onViewStateRestored sets it; onPause and onResume check for null,
	 * while the table and player callbacks dereference it and its engine directly.
	 */
	private TurnController game;
	private Animation wiggleAnimation;
	private RecyclerView playerList;
	private PlayerListAdapter playerAdapter;
	private HumanReadyOverlayView readyOverlay;
	private InterstitialAd interstitialAd;
	/**
	 * Set by onRoundEnd and cleared by resetGame; onResume uses it to choose between showing the
	 * results again and starting the next round, and it survives in the Bundle.
	 */
	private boolean resultDismissed;
	/**
	 * Seats accepted by the start button, with state 3 entries removed; startGame needs at least
	 * three of them on every call, though it reads their states only while no engine exists.
	 */
	private ArrayList<bravador.fr.presidento.model.Player> players;


	public LocalGameFragment() {
		// Required empty public constructor
	}

	public static LocalGameFragment newInstance() {

		Bundle args = new Bundle();

		LocalGameFragment fragment = new LocalGameFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Requests a new interstitial; called when the view is created, after an ad closes, and when a
	 * round ends with no ad loaded.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Clears the table's turn display, marks the results as not yet dismissed and shows the
	 * engine's players with the rankings, passing this fragment as the result view's listener.
	 */
	private void resetGame() {
		table.finishTurn();
		resultDismissed = false;
		resultView.showResults(this, game.game.players, game.rankings);
	}

	/**
	 * Returns false after exactly one toast, for a null list, for the first seat with a null or
	 * empty name, or when no seat has state 1, the state startGame turns into a HumanPlayer.
	 * Example: seats "A" (state 1) and "" (state 2) fail on the empty name even though a human is
	 * present.
	 */
	private boolean validatePlayers(ArrayList<bravador.fr.presidento.model.Player> players) {
		if (players != null) {
			boolean someoneIsHuman = false;
			for (bravador.fr.presidento.model.Player player : players) {
				if (player.name == null || player.name.isEmpty()) {
					Toast.makeText(getContext(), R.string.fragment_new_game_invalid_name, Toast.LENGTH_SHORT).show();
					return false;
				}
				if (player.state == 1) {
					someoneIsHuman = true;
				}
			}
			if (!someoneIsHuman) {
				Toast.makeText(getContext(), R.string.fragment_new_game_human_required, Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(getContext(), R.string.fragment_new_game_invalid_players, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onReadyClicked() {
		// showReadyOverlay stored the pending action as the overlay's tag; it runs only after the
		// table has been prepared below.
		Player.Action action = (Player.Action) readyOverlay.getTag();
		PresidentTableView table = this.table;
		Player player = readyOverlay.getPlayer();
		List<Player> players = game.game.players;
		// For a human the table's turn order is set from this player and the skip tooltip is
		// offered; for anyone else the tooltip is hidden.
		if (player instanceof HumanPlayer) {
			table.setTurnOrder(player, players);
		}
		HandView controls = table.handView;
		if (player instanceof HumanPlayer) {
			controls.mainToolTipView.show(0, R.string.president_table_button_skip, 0, controls.skipListener);
		} else {
			controls.mainToolTipView.hide();
		}
		table.resetPlayerViews();
		action.run();
	}

	/**
	 * Runs when results are dismissed: a loaded interstitial is shown and the next round starts
	 * from its onAdClosed; otherwise a new ad is requested and the next round starts at once.
	 */
	@Override
	public void onRoundEnd() {
		resultDismissed = true;
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			loadAd();
			startGame();
		}
	}

	/**
	 * Only sets a flag on the controller; play hands control back through resume, and isPaused
	 * reports whether the controller is idle.
	 */
	@Override
	public void pause() {
		game.isStopping = true;
	}

	@Override
	public void play() {
		game.resume(getContext());
	}

	@Override
	public boolean isPaused() {
		return game.isIdle();
	}

    @Override
    public void onGameStart() {
        table.showPauseButton();
    }

    @Override
    public void onEnd() {
        table.animatePlayButton();
    }

    @Override
    public GameHistory getRoundState() {
        return game.game.historic;
    }

	/**
	 * Back first closes an open history; false lets MainActivity show the quit dialog.
	 */
	public boolean onBackQuit() {
		return table.hideHistoricIfShown();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only looks up views and registers the table callback; the seat list, start button,
		// overlay callback and ad are wired in onViewCreated.
		View v = inflater.inflate(R.layout.fragment_local_game, container, false);

		// get game fragment views
		table = (PresidentTableView) v.findViewById(R.id.fragment_game_deck_view);
		readyOverlay = (HumanReadyOverlayView) v.findViewById(R.id.fragment_game_human_overlay_ready_view);
		resultView = (GameResultView) v.findViewById(R.id.fragment_game_game_result_view);

		readyContainer = v.findViewById(R.id.local_game_fragment_ready_start_game_container);
		table.setCallback(this);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// get Ready view
		playerList = (RecyclerView) view.findViewById(R.id.fragment_new_game_player_list);

		// restore the player list of the last game
		Context context = getContext();
		// names handed to the seats of a visit left without starting are free again
		BotNameRegistry.getInstance(context).resetAvailableNames();
		// Seats stored by the last accepted start; a missing or empty value leaves the adapter
		// with null.
		String savedList = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("key_player_list", null);
		List<bravador.fr.presidento.model.Player> savedPlayers;
		if (savedList != null && !savedList.isEmpty()) {
			Type listType = new TypeToken<List<bravador.fr.presidento.model.Player>>() {}.getType();
			savedPlayers = new Gson().fromJson(savedList, listType);
			// discard the saved list when its first entry is unusable
			if (savedPlayers != null && !savedPlayers.isEmpty() && (savedPlayers.get(0).name == null
					|| savedPlayers.get(0).name.isEmpty()
					|| savedPlayers.get(0).state == 3)) {
				savedPlayers = null;
			} else {
				// Each restored name, human or bot, is removed from the bot name registry that was
				// just reset.
				BotNameRegistry registry = BotNameRegistry.getInstance(context);
				for (bravador.fr.presidento.model.Player player : savedPlayers) {
					registry.removeBotName(player.name);
				}
			}
		} else {
			savedPlayers = null;
		}

		// A null list is passed when nothing usable was saved.
		playerAdapter = new PlayerListAdapter(getContext(), savedPlayers);
		playerList.setAdapter(playerAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		playerList.setLayoutManager(layoutManager);

		view.findViewById(R.id.local_game_fragment_ready_start_game_button).setOnClickListener(this);

		// Played on the seat list when validation fails.
		wiggleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wiggle);
		readyOverlay.setCallback(this);

		// Prepare the Interstitial Ad Listener
		interstitialAd = new InterstitialAd(getContext());
		// Closing a shown ad requests the next one and starts the next round, the same path
		// onRoundEnd takes when no ad is loaded.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				loadAd();
				new ArrayList<>();
				LocalGameFragment.this.startGame();
			}
		});

		// Prepare the Interstitial Ad
		interstitialAd.setAdUnitId(getString(R.string.game_interstitial_ad_unit_id));

		// Load Interstitial Ad
		loadAd();
	}

	@Override
	public void onClick(View view) {
		// Only the start button is handled.
		switch (view.getId()) {
			case R.id.local_game_fragment_ready_start_game_button: {
				// Validate players
				PlayerListAdapter adapter = playerAdapter;
				// Seats in state 3 are dropped; if fewer than the adapter's minimum remain, the
				// list becomes null so validatePlayers rejects it with the invalid-players toast.
				// Example: with a minimum of 3 and seats in states 1, 2, 3, 3, two remain and null
				// is stored.
				List<bravador.fr.presidento.model.Player> players1 = adapter.players;
				ArrayList<bravador.fr.presidento.model.Player> validPlayers = new ArrayList<>();
				for (bravador.fr.presidento.model.Player player : players1) {
					if (player.state != 3) {
						validPlayers.add(player);
					}
				}
				if (validPlayers.size() < adapter.minPlayers) {
					validPlayers = null;
				}
				players = validPlayers;

				// if players are not valid,
				if (!validatePlayers(players)) {
					// wiggle the ready view lists
					playerList.startAnimation(wiggleAnimation);
					// and return early
					return;
				}

				// if they are valid, save them in shared preferences so they can be reused on a later game.
				Context context = getContext();
				// Only the filtered seats are written, so state 3 entries never reach the
				// preferences that onViewCreated reads on a later visit.
				ArrayList<bravador.fr.presidento.model.Player> toSave = players;
				if (context != null) {
					context.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit()
							.putString("key_player_list", new Gson().toJson(toSave)).apply();
				}

				BotNameRegistry.getInstance(getContext()).resetAvailableNames();

				// hide the Ready view and start the game
				readyContainer.animate().alpha(0.0f).setListener(new HideOverlayListener(this));

				// startGame runs at once while the fade-out plays; HideOverlayListener removes the
				// container when the fade ends.
				startGame();
				break;
			}
		}
	}

	/**
	 * Checked in order, so a finished game takes priority over an idle one, and a null game,
	 * meaning the ready screen is still open, does nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (game != null && game.game.isGameOver() && !resultDismissed) {
			// game is over, continue displaying the results
			resetGame();
		} else if (game != null && game.game.isGameOver()) {
			// game is over and the user dismissed the result view, no need for delay.
			startGame();
		} else if (game != null && game.isIdle()) {
			// We have the instance but are waiting for it to restart.
			game.resume(getContext());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (game != null) {
			// Flags the controller to stop; onResume resumes it once it is idle.
			game.isStopping = true;
		}
	}

	@Override
	public void onChoose(Player currentPlayer, List<Player> players, TurnController.PostTurnCallback callback) {
		// The played-card step is shown only when the current player is the single human; in every
		// other case the callback fires at once.
		table.setTurnOrder(currentPlayer, players);

		if (currentPlayer instanceof HumanPlayer && game.game.countHumanPlayers() == 1) {
			table.addPlayedCard(currentPlayer, callback);
		} else {
			callback.onDone();
		}
	}

	@Override
	public void showReadyOverlay(Player player, Player.Action action) {
		HumanReadyOverlayView readyOverlay = this.readyOverlay;
		// && binds before ||, so the action runs directly when the overlay already belongs to this
		// player by id, or when only one human plays. Otherwise the overlay is filled, faded in
		// over 250 ms, and the action is kept as its tag for onReadyClicked.
		if (readyOverlay.getPlayer() != null && readyOverlay.getPlayer().id == player.id || game.game.countHumanPlayers() == 1) {
			action.run();
		} else {
			// fade in the overlay for the next human player
			readyOverlay.player = player;
			readyOverlay.newPlayerName.setText(player.getName());
			readyOverlay.setAlpha(0.0f);
			readyOverlay.setVisibility(View.VISIBLE);
			// withLayer exists from API 16, so older devices fade without a hardware layer.
			if (Build.VERSION.SDK_INT >= 16) {
				readyOverlay.animate().withLayer().alpha(1.0f).setListener(null).setDuration(250L);
			} else {
				readyOverlay.animate().alpha(1.0f).setListener(null).setDuration(250L);
			}
			readyOverlay.setTag(action);
		}
	}


	@Override
	public void onPlay(Player currentPlayer, Player topPlayer, List<Card> plays, Player.Action action) {
		table.setPlayer(currentPlayer);
		table.addPlayedCards(topPlayer, plays, action);
	}

	/**
	 * Throws IllegalArgumentException when players is null or has fewer than three seats, even on
	 * later rounds that reuse the engine's players.
	 */
	public void startGame() {
		if (game == null) {
			game = new TurnController(this);
		}

		TurnController controller = game;
		ArrayList<bravador.fr.presidento.model.Player> previousPlayers = this.players;
		Context context = getContext();
		if (previousPlayers == null || previousPlayers.size() < 3) {
			throw new IllegalArgumentException("invalid player list");
		}

		List<Player> players = new ArrayList<>();

		// First round only: ids come from a shared static counter, state 1 gives a human, state 2
		// gives a bot whose class follows the game level 0, 1 or 2, and any other state or level
		// throws. Fresh rankings are created here too.
		if (controller.game == null) {
			// Create players from names list
			for (bravador.fr.presidento.model.Player p : previousPlayers) {
				Player player;
				switch (p.state) {
					case 1:
						player = new HumanPlayer(bravador.fr.presidento.model.Player.idCounter++, p.name);
						break;
					case 2:
						switch (GameSettings.getInstance().gameLevel) {
							case 0:
								player = new LeadPlayer(bravador.fr.presidento.model.Player.idCounter++, p.name);
								break;
							case 1:
								player = new SimplePlayer(bravador.fr.presidento.model.Player.idCounter++, p.name);
								break;
							case 2:
								player = new ComboPlayer(bravador.fr.presidento.model.Player.idCounter++, p.name);
								break;
							default:
								throw new IllegalArgumentException("Invalid game level");
						}
						break;
					default:
						throw new IllegalArgumentException("cannot create a player of type nobody");
				}

				players.add(player);
			}

			controller.rankings = new GameRankings();
		} else {
			players = new ArrayList<>(controller.game.players);
		}

		// Flags and rules are reset on every call, including a fresh local rule set with rule 6
		// deactivated.
		controller.isReady = false;
		controller.isBusy = false;
		controller.isDelayed = true;
		controller.rules = RuleSets.getLocalRuleSet();
		controller.rules.getRule(6).deactivate(context);

		boolean needPlayerInitialization = false;

		// check if this is actually a new game or there are some games left to play
		if (controller.rankings.gameCount == GameSettings.getInstance().mode) {
			// new game
			needPlayerInitialization = true;
		}

		// initPlayers runs only when the rankings' game count equals the mode setting. Example:
		// with mode 3, a count of 3 re-initialises the players and a count of 1 keeps them.
		if (needPlayerInitialization) {
			controller.initPlayers(players);
		}

		// A new engine is built each round from the same player list, the rankings after
		// startRound, and the rules.
		controller.rankings.startRound();
		controller.game = new GameEngine(players, controller.rankings, controller.rules);

		//Deal cards
		controller.deal(players, new bravador.fr.presidento.game.TurnCallback(controller, context));
	}

	@Override
	public void showCurrentPlayer(Player player, Player.Action action) {
		table.onRoundEnd();
		table.setPlayer(player);
		table.startExchange(action);
	}

	@Override
	public void onDraw(boolean isReversed, Player targetPlayer, Player cardWinner, int cardsCount, Player.Action action) {
		// isReversed chooses dispatchAction over dispatchSecondaryAction; either way the target
		// becomes the table's player and the exchange starts with the action.
		if (isReversed) {
			table.dispatchAction(cardsCount, cardWinner);
		} else {
			table.dispatchSecondaryAction(cardsCount, cardWinner);
		}

		table.setPlayer(targetPlayer);
		table.startExchange(action);
	}

	@Override
	public void onTurn(Queue<GameEngine.GameEvent> events, final OnCardsPlayed onCardsPlayed, final TurnController.TurnListener listener) {
		// The queue is drained synchronously. Animated events each trigger finishIfEmpty when they
		// finish, so onNext fires only when the last finishing animation sees an empty
		// queue. The non-animated events 5 through 9 never call finishIfEmpty.
		while (true) {
			// poll returns null once the queue is empty, which ends the loop.
			GameEngine.GameEvent event = events.poll();
			if (event == null) return;
			switch (event.type) {
				case GameEngine.GameEvent.PASS:
					Player playerPass = event.player;
					ActionCallback runnablePass = new ActionCallback() {
						@Override
						public void onDone() {
							finishIfEmpty(events, listener);
						}
					};

					table.showSkipped(playerPass, runnablePass);
				break;
				case GameEngine.GameEvent.SKIP:
					Player playerPlay = event.player;
					PlayerCallback runnableMove = new PlayerCallback() {
						@Override
						public void onDone() {
							finishIfEmpty(events, listener);
						}
					};

					table.showJumped(playerPlay, runnableMove);
					break;
				case GameEngine.GameEvent.PARTY:
					// The tooltip has no callback, so this event finishes itself at once; if it is
					// the last event, onNext fires before the method returns.
					table.getMainToolTipView().show(R.string.revolution, 0, 1000, null);
					finishIfEmpty(events, listener);
					break;
				case GameEngine.GameEvent.PLAY_TURN:
					// The event's player is cast to HumanPlayer, so this event type must only
					// carry humans; the human is bound to this fragment and plays against the
					// current top cards.
					final HumanPlayer playerChoose = (HumanPlayer) event.player;
					playerChoose.bind(this, new TurnCallback() {
						@Override
						public void onDone() {
							finishIfEmpty(events, listener);
						}
					});
					playerChoose.play(getContext(), game.game.historic.getTopCards(), onCardsPlayed);
					break;
				case GameEngine.GameEvent.PLAY:
					Player playerMove = event.player;
					List<Card> cardsMove = event.cards;
					MoveCallback runnableMoveAction = new MoveCallback() {
						@Override
						public void onDone() {
							finishIfEmpty(events, listener);
						}
					};

					table.showTrickResult(playerMove, cardsMove, runnableMoveAction);
					break;
				case GameEngine.GameEvent.FINISH:
					table.resetPlayerViews();
					break;
				case GameEngine.GameEvent.END_ROUND:
					resetGame();
					break;
				case GameEngine.GameEvent.NEW_ROUND:
					table.clearPlayedCards();
					break;
				case GameEngine.GameEvent.RESTRICT_PLAYING:
					Player finishedPlayer = event.player;
					table.hidePlayerView(finishedPlayer);
					break;
				case GameEngine.GameEvent.GRR:
					PresidentTableView presidentTable = table;
					// Dismissing this tooltip cancels the turn through listener.onCancel instead
					// of calling finishIfEmpty.
					NoMoreHumanCallback runnable = new NoMoreHumanCallback() {
						@Override
						public void onDone() {
							listener.onCancel();
						}
					};

					HandView controls = presidentTable.handView;
					controls.mainToolTipView.show(0, R.string.no_more_human_button_text, 0,
							new ToolTipDismissAction(controls, runnable));
					break;
			}
		}
	}

	/**
	 * Calls onNext whenever the queue is empty at the moment of the call, so each callback that
	 * arrives after onTurn has drained the queue triggers it.
	 */
	private static void finishIfEmpty(Queue<GameEngine.GameEvent> messages, TurnController.TurnListener listener) {
		if (messages.isEmpty()) listener.onNext();
	}

	@Override
	public boolean isCurrentPlayer(HumanPlayer player) {
		// Compares ids with the last player in the history; a null last player gives false.
		Player lastPlayer = game.game.historic.getLastPlayer();
		return lastPlayer != null && lastPlayer.id == player.id;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save Game, only while this fragment plays one: the preferences also hold an earlier visit's
		String gameSave = getContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).getString("key_game_save", null);
		// The stored game JSON comes from the key_game_save preference, not from game itself; game
		// only decides whether it is copied.
		if (game != null && gameSave != null && !gameSave.isEmpty()) {
			outState.putString("bundle_key_saved_game", gameSave);
		}

		// Save Ready Screen list
		GsonBuilder builder = new GsonBuilder();
		// Only @Expose fields of the seats are written; a null players list serialises to the
		// string "null", which is stored as well.
		builder.excludeFieldsWithoutExposeAnnotation();
		String playerListJson = builder.create().toJson(players);
		if (playerListJson != null && !playerListJson.isEmpty()) {
			outState.putString("bundle_key_saved_layer_builders", playerListJson);
		}

		// Save flag if Result screen was closed
		outState.putBoolean(BUNDLE_KEY_IS_GAME_RESULT_CLOSED_BY_USER, resultDismissed);
	}

	private static final String BUNDLE_KEY_IS_GAME_RESULT_CLOSED_BY_USER = "BUNDLE_KEY_IS_GAME_RESULT_CLOSED_BY_USER";

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// Rebuilds the seat list and, when a game save exists, the controller, then hides the
		// ready screen and redraws the table.
		if (savedInstanceState == null) return;

		resultDismissed = savedInstanceState.getBoolean(BUNDLE_KEY_IS_GAME_RESULT_CLOSED_BY_USER, false);

		String gameSave = savedInstanceState.getString("bundle_key_saved_game");
		String playerList = savedInstanceState.getString("bundle_key_saved_layer_builders");

		// Restore Game State
		Type listType = new PlayerListTypeToken(LocalGameFragment.this).getType();
		// Seats are read with a plain Gson, while the controller below needs the Expose filter and
		// a PlayerDeserializer for its Player fields.
		players = (ArrayList<bravador.fr.presidento.model.Player>) new Gson().fromJson(playerList, listType);

		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(Player.class, new PlayerDeserializer())
				.create();

		// A null or missing save leaves game null, so the table is not restored and the ready
		// screen stays.
		game = gson.fromJson(gameSave, TurnController.class);

		if (game != null) {
			readyContainer.setVisibility(View.GONE);
			// The rule set and view callback are set again after deserialising, and the rankings
			// are reordered to the engine's player list before the engine restores its state.
			TurnController controller = game;
			controller.rules = RuleSets.getLocalRuleSet();
			controller.view = this;
			controller.rankings.reorder(controller.game.players);
			controller.game.restoreState(controller.rankings, RuleSets.getLocalRuleSet());

			table.restoreTable(game.getActivePlayer(), game.game.players, game.game.historic, false);
		}
	}
}
