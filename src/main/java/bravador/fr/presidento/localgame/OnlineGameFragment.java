/*
 * Runs one turn-based online card match on the Play Games turn-based API, from creating or opening
 * the match to showing results and offering a rematch. A match can come from the fragment
 * arguments, the sign-in helper's pending match, the opponent picker, a quick-match request or a
 * live update, and handleMatch routes it by match and turn status after parseMatchData rebuilds a
 * MultiplayerSession from the match's JSON data. onTurn replays queued game events on the
 * PresidentTableView, and when the turn is ours submitMatchData writes the session back as JSON
 * with takeTurn. Match results from API calls pass a match-id check and handleErrorCode before
 * anything acts on them. The match, gameController and apiClient fields are shared with the small
 * listener and callback classes of this package.
 */
package bravador.fr.presidento.localgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewSwitcher;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.Deck;
import bravador.fr.presidento.game.GameEngine;
import bravador.fr.presidento.game.GameHistory;
import bravador.fr.presidento.game.MultiplayerSession;
import bravador.fr.presidento.game.OnCardsPlayed;
import bravador.fr.presidento.game.GameRankings;
import bravador.fr.presidento.game.TurnController;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.serialization.PlayerDeserializer;
import bravador.fr.presidento.serialization.RuleListDeserializer;
import bravador.fr.presidento.serialization.RuleSetSerializer;
import bravador.fr.presidento.settings.fragments.GameRulesFragment;
import bravador.fr.presidento.views.GameRulesView;
import bravador.fr.presidento.views.OnlineOptionsMenu;
import bravador.fr.presidento.views.PresidentTableView;
import bravador.fr.presidento.views.ShowViewListener;
import bravador.fr.presidento.views.TooltipView;
import bravador.fr.presidento.views.results.GameResultView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.example.games.basegameutils.GameHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Serves as listener for the table, the options menu, the result view and the local
 * MultiplayerPlayer, and receives live match updates once registered in onViewCreated.
 */
public final class OnlineGameFragment extends Fragment implements View.OnClickListener, MultiplayerPlayer.MultiplayerListener, OnlineOptionsMenu.MenuListener, PresidentTableView.TableListener, GameResultView.Listener, OnTurnBasedMatchUpdateReceivedListener {
    /**
     * Session rebuilt from match data by parseMatchData or dealt fresh in onMatchInitiated;
     * package-private so RetryCallback can start turns on it.
     */
    MultiplayerSession gameController;
    /**
     * Match being shown; null before the first match arrives and right after a rematch request,
     * which lets the id checks accept any incoming match.
     */
    TurnBasedMatch match;
    /**
     * Taken from the sign-in helper in onViewCreated; every Games call in this class goes through
     * it.
     */
    GoogleApiClient apiClient;
    public PresidentTableView tableView;
    public GameResultView resultView;
    private GameRulesView rulesView;
    private OnlineOptionsMenu optionsMenu;
    private GameRulesFragment rulesFragment;
    private ViewSwitcher viewSwitcher;
    private AlertDialog dialog;
    /**
     * Shown at a round end; the rematch prompt waits until it closes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shown before each turn submission and reloaded each time it closes.
     */
    private InterstitialAd onlineInterstitialAd;

    /**
     * Set as a MultiplayerPlayer's board callback in onTurn; its onDone moves the turn listener on
     * to the next event.
     */
    public interface Callback2 {
        void onDone();
    }

    /**
     * Child 0 of the switcher holds the table; child 1 holds player selection with the rules,
     * shown when no match is given.
     */
    private void showMatchView() {
        viewSwitcher.setDisplayedChild(0);
    }

    /**
     * Shows the loader and finishes the match by its id (the game is over, or another player
     * finished it); the result goes through the same path as a submit result.
     */
    private void reloadMatch() {
        showLoading();
        // The match is finished without new data, and the loader stays up until onMatchLoaded
        // hides it.
        Games.TurnBasedMultiplayer.finishMatch(apiClient, match.getMatchId()).setResultCallback(new ResultCallback() {
            @Override
            public final void onResult(Result result) {
                TurnBasedMultiplayer.UpdateMatchResult matchResult = (TurnBasedMultiplayer.UpdateMatchResult) result;
                onMatchLoaded(matchResult);
            }
        });
    }

    /**
     * The dialog appears only when the match reports canRematch() as true, so a round end may show no
     * prompt at all.
     */
    private void showRematchDialog() {
        if (match.canRematch()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Do you want a rematch?");
            // Not cancelable, so the prompt closes only through a button: accept requests a
            // rematch, decline returns to the new game screen.
            builder.setCancelable(false).setPositiveButton("Sure, rematch!",new RematchAcceptListener(this)).setNegativeButton("No.", new RematchDeclineListener(this));
            builder.show();
        }
    }

    /**
     * Used when match data cannot be parsed or a pass event has no player; its action returns to
     * the new game screen.
     */
    private void showCorruptedGameTooltip() {
        tableView.getMainToolTipView().show(getResources().getString(R.string.this_game_is_corrupted), getResources().getString(R.string.left), 0, new TooltipView.TooltipCallback() {
            @Override
            public final boolean onAction() {
                ((MainActivity) getActivity()).replaceFragment(NewGameFragment.newInstance());
                return true;
            }
        });
    }

    final void hideTooltip() {
        tableView.getMainToolTipView().hide();
    }

    public final boolean onBackQuit() {
        return tableView.hideHistoricIfShown();
    }

    /**
     * A new request is built on each call; the game ad's close listener calls this again so an ad
     * can be ready for the next round end.
     */
    private void loadInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Same as loadInterstitial, for the ad shown on turn submissions.
     */
    private void loadOnlineInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        onlineInterstitialAd.loadAd(adRequest);
    }

    /**
     * Opens a given match; onViewCreated reads it back under the same key.
     */
    public static Fragment newInstance(Parcelable parcelable) {
        Fragment fragment = new OnlineGameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("turn_based_match", parcelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts a quick match when true; onViewCreated reads a missing flag as false.
     */
    public static Fragment newInstance(boolean quickMatch) {
        Fragment fragment = new OnlineGameFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_QUICK_MATCH", quickMatch);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Non-cancelable dialog kept in the dialog field; its OK button only closes it.
     */
    private void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title).setMessage(message);
        builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Rebuilds gameController from the match bytes read as UTF-8 JSON and redraws the table from
     * it; returns false, leaving gameController unchanged, when the text holds a "mCards":[ entry
     * or lacks "events":, which callers show as a corrupted game. Expects non-null bytes.
     */
    private boolean parseMatchData(byte[] data) {
        String json;
        try {
            json = new String(data, "UTF-8");
            Log.d("debugjson", json);
        } catch (UnsupportedEncodingException ex) {
            throw new NullPointerException("no game data ?");
        }
        if (json.contains("\"mCards\":[") || !json.contains("\"events\":")) {
            return false;
        } else {
            // Only @Expose fields are read, with PlayerDeserializer for players and
            // RuleListDeserializer for rules; submitMatchData writes the same Expose-only form
            // with RuleSetSerializer, so the reading and writing sides must change together.
            gameController = new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(Player.class, new PlayerDeserializer()).registerTypeAdapter(RuleSet.class, new RuleListDeserializer()).create().fromJson(json, MultiplayerSession.class);
            // Binds the new session to the current match and to this fragment before the table is
            // restored from its players and history.
            gameController.setupSession(match, this);
            tableView.restoreTable(gameController.findLocalPlayer(apiClient, match), gameController.gameState.players, gameController.gameState.historic, true);
            return true;
        }
    }

    /**
     * Resumes play by turn status: on our turn the game loads with RetryCallback so the turn
     * starts afterwards, unless the game is over; on their turn it loads with no callback and is
     * only replayed; an invitation shows a waiting tooltip; any other status, such as a completed
     * turn, does nothing.
     */
    private void handleMatchState(int state) {
        switch(state) {
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                gameController.loadGame(getContext(), (gameController.gameState.isGameOver()) ? null : new RetryCallback(this));
                break;
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                gameController.loadGame(getContext(), null);
                break;
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                tableView.getMainToolTipView().show(null, getResources().getString(R.string.online_waiting_players_title), 0, new TooltipView.TooltipCallback() {
                    @Override
                    public final boolean onAction() {
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Returns true only for codes 0 and 5, which callers treat as success; each listed failure
     * code shows a warning dialog with its message, and an unlisted code returns false with no
     * dialog. Example: 6501 shows the inactive-match message and returns false, so the caller
     * stops there.
     */
    private boolean handleErrorCode(int code) {
        switch(code) {
            case 0:
            case 5:
                return true;
            case 1:
                showErrorMessage(R.string.internal_error);
                break;
            case 6:
                showErrorMessage(R.string.network_error_operation_failed);
                break;
            case 2:
                showErrorMessage(R.string.client_reconnect_required);
                break;
            case 6001:
                showErrorMessage(R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case 6501:
                showErrorMessage(R.string.match_error_inactive_match);
                break;
            case 6507:
                showErrorMessage(R.string.match_error_locally_modified);
                break;
            case 6505:
                showErrorMessage(R.string.match_error_already_rematched);
                break;
        }
        return false;
    }

    private void showErrorMessage(int messageId) {
        showMessage("Warning", getResources().getString(messageId));
    }

    /**
     * Leaving while it is our turn (MATCH_TURN_STATUS_MY_TURN) must hand the turn to the player
     * returned by endTurn(). Otherwise the match is left without passing a turn.
     */
    @Override
    public final void onSecondOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.confirm_leave_current_game);
        builder.setCancelable(false)
                .setPositiveButton(R.string.abandon, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        showLoading();
                        if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                            String playerId = gameController.endTurn();
                            Games.TurnBasedMultiplayer.leaveMatchDuringTurn(apiClient, match.getMatchId(), playerId)
                                    .setResultCallback(new ResultCallback() {
                                        @Override
                                        public final void onResult(Result result) {
                                            TurnBasedMultiplayer.LeaveMatchResult leaveResult = (TurnBasedMultiplayer.LeaveMatchResult) result;
                                            // Same filter as onMatchLoaded: a result for another
                                            // match is dropped; on a success code the left-game
                                            // tooltip offers the way back to the new game screen,
                                            // and on a listed failure handleErrorCode has already
                                            // shown the warning.
                                            if (match == null || leaveResult.getMatch() == null || match.getMatchId().equals(leaveResult.getMatch().getMatchId())) {
                                                tableView.getMainToolTipView().hide();
                                                hideTooltip();
                                                if (handleErrorCode(leaveResult.getStatus().getStatusCode())) {
                                                    tableView.getMainToolTipView().show(getResources().getString(R.string.you_left_the_game), getResources().getString(R.string.left), 0, new LeaveGameTooltipCallback(OnlineGameFragment.this));
                                                }
                                            }
                                        }
                                    });
                        } else {
                            Games.TurnBasedMultiplayer.leaveMatch(apiClient, match.getMatchId()).setResultCallback(new ResultCallback() {
                                @Override
                                public final void onResult(Result result) {
                                    TurnBasedMultiplayer.LeaveMatchResult leaveResult = (TurnBasedMultiplayer.LeaveMatchResult) result;
                                    // Same handling as the in-turn branch above.
                                    if (match == null || leaveResult.getMatch() == null || match.getMatchId().equals(leaveResult.getMatch().getMatchId())) {
                                        tableView.getMainToolTipView().hide();
                                        hideTooltip();
                                        if (handleErrorCode(leaveResult.getStatus().getStatusCode())) {
                                            tableView.getMainToolTipView().show(getResources().getString(R.string.you_left_the_game), getResources().getString(R.string.left), 0, new LeaveGameTooltipCallback(OnlineGameFragment.this));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }).setNegativeButton(R.string.continue_game, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Sends the whole session as the match's new data and gives the turn to
     * gameController.getCurrentPlayerId(); the server result comes back through onMatchLoaded, and
     * handleMatch then parses the returned match data again rather than keeping the local state.
     */
    public final void submitMatchData() {
        showLoading();
        // The online ad is shown only if already loaded, so a submission never waits for one.
        if(onlineInterstitialAd.isLoaded()) {
            onlineInterstitialAd.show();
        }
        byte[] data;
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        gsonBuilder.registerTypeAdapter(RuleSet.class, new RuleSetSerializer());
        String json = gsonBuilder.create().toJson(gameController);
        data = json.getBytes(Charset.forName("UTF-8"));
        String playerId = gameController.getCurrentPlayerId();

        Games.TurnBasedMultiplayer.takeTurn(apiClient, match.getMatchId(), data, playerId).setResultCallback(new ResultCallback() {
                    @Override
                    public final void onResult(Result result) {
                        TurnBasedMultiplayer.UpdateMatchResult matchResult = (TurnBasedMultiplayer.UpdateMatchResult) result;
                        onMatchLoaded(matchResult);
                    }
                });
    }

    @Override
    public final void onRoundEnd() {
        // Either way the rematch prompt follows: straight away when no ad is ready, with a new
        // load started, or from the ad's onAdClosed once it is dismissed.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showRematchDialog();
            loadInterstitial();
        }
    }

    /**
     * Pause and play are no-ops and isPaused always returns false, matching the play/pause button
     * removed in onCreateView.
     */
    @Override
    public final void pause() {

    }

    @Override
    public final void play() {

    }

    @Override
    public final boolean isPaused() {
        return false;
    }

    /**
     * Reads the history of the current session, so gameController must already be set.
     */
    @Override
    public final GameHistory getRoundState() {
        return gameController.gameState.historic;
    }

    @Override
    public final void onGameStart() {
        tableView.showPauseButton();
    }

    @Override
    public final void onEnd() {
        tableView.animatePlayButton();
    }

    /**
     * Puts the loading text and spinner in the main tooltip; the result handlers hide it again
     * before acting on a result.
     */
    final void showLoading() {
        tableView.getMainToolTipView().show(getResources().getString(R.string.loading), null, 0, null);
        tableView.getMainToolTipView().showLoader();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_game, container, false);
        tableView = (PresidentTableView) view.findViewById(R.id.fragment_game_deck_view);
        resultView = (GameResultView) view.findViewById(R.id.fragment_game_game_result_view);
        rulesView = (GameRulesView) view.findViewById(R.id.fragment_game_rules_view);
        optionsMenu = (OnlineOptionsMenu) view.findViewById(R.id.fragment_game_options);
        viewSwitcher = (ViewSwitcher) view.findViewById(R.id.online_game_view_switcher);
        rulesFragment = (GameRulesFragment) getChildSupportFragmentManager().findFragmentById(R.id.online_game_rules_fragment);
        rulesFragment.titleView.setVisibility(View.GONE);
        rulesFragment.separatorView.setVisibility(View.GONE);
        // The online table has no play/pause control: the button is removed from the view and the
        // field nulled.
        tableView.removeView(tableView.playPauseButton);
        tableView.playPauseButton = null;
        tableView.setCallback(this);

        view.findViewById(R.id.online_game_select_players).setOnClickListener(this);

        // Turns on the device-wide automatic sync setting each time the view is created.
        ContentResolver.setMasterSyncAutomatically(true);

        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled: 10001 carries a chosen match, and any result other than
        // OK returns to the new game screen; 10000 is the opponent picker started from onClick,
        // whose OK result creates a new match while other results are ignored.
        if (requestCode == 10001) {
            if (resultCode != Activity.RESULT_OK) {
                ((MainActivity) getActivity()).replaceFragment(new NewGameFragment());
            } else {
                TurnBasedMatch tbm = (TurnBasedMatch)data.getParcelableExtra("turn_based_match");
                // A null match in the extras is only logged.
                if(tbm != null) {
                    handleMatch(tbm);
                }
                Log.d("tag", "Match = " + tbm);
            }
        } else if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> players = data.getStringArrayListExtra("players");
            // Missing counts read as 0, which leaves auto-matching off.
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

            Bundle autoMatchCriteria = null;

            // Example: one invited friend plus a request for 1 to 2 automatic players gives min 1
            // and max 2, so criteria are built; with min 0 only the invited players are asked.
            if (minAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers);
            }

            TurnBasedMatchConfig.Builder tmb = TurnBasedMatchConfig.builder();
            // Throws if the picker returned no player list, before the builder is changed.
            Preconditions.checkNotNull(players);
            tmb.invitedPlayerIds.addAll(players);
            tmb.autoMatchCriteria = autoMatchCriteria;
            TurnBasedMatchConfig r = tmb.build();

            // Its result switches to the table view and goes to onMatchInitiated, which deals a
            // new game or resumes one.
            Games.TurnBasedMultiplayer.createMatch(apiClient, r).setResultCallback(new ResultCallback() {
                @Override
                public final void onResult(Result result) {
                    TurnBasedMultiplayer.InitiateMatchResult matchResult = (TurnBasedMultiplayer.InitiateMatchResult)result;
                    showMatchView();
                    onMatchInitiated(matchResult);
                }
            });
            showLoading();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The game ad gates the rematch prompt: closing it shows the prompt and loads the next ad.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                showRematchDialog();
                loadInterstitial();
            }
        });

        interstitialAd.setAdUnitId(getString(R.string.game_interstitial_ad_unit_id));
        loadInterstitial();

        // The online ad is shown on each submission; closing it only loads the next one.
        onlineInterstitialAd = new InterstitialAd(getContext());
        onlineInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                loadOnlineInterstitial();
            }
        });

        onlineInterstitialAd.setAdUnitId(getString(R.string.online_interstitial_ad_unit_id));
        loadOnlineInterstitial();

        optionsMenu.setMenuListener(this);

        MainActivity activity = ((MainActivity) getActivity());

        GameHelper helper = activity.getGameHelper();
        apiClient = helper.getApiClient();
        // If the helper is not signed in, the else branch returns to the new game screen and
        // nothing else is set up.
        if (helper.isSignedIn()) {
            // Registering here makes onTurnBasedMatchReceived get live updates for this fragment.
            Games.TurnBasedMultiplayer.registerMatchUpdateListener(apiClient, this);

            // The match is taken from the arguments first, else from the helper's pending match,
            // which is cleared so it is picked up only once.
            TurnBasedMatch extraTbm = null;
            if(getArguments() != null) {
                extraTbm = (TurnBasedMatch) getArguments().getParcelable("turn_based_match");
            }
            if(extraTbm == null) {
                extraTbm = activity.getGameHelper().getTurnBasedMatch();
                activity.getGameHelper().mTurnBasedMatch = null;
            }

            // Three ways in: a quick-match request, no match at all (player selection with the
            // online rules), or a given match.
            if(getArguments() != null && getArguments().getBoolean("EXTRA_QUICK_MATCH")) {
                showMatchView();
                showLoading();
                int MIN_PLAYERS = 2;
                int MAX_PLAYERS = 3;
                // The criteria ask for 2 to 3 auto-matched players; the result goes through
                // MatchCallback to onMatchInitiated.
                Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_PLAYERS, MAX_PLAYERS);
                TurnBasedMatchConfig.Builder tmb = TurnBasedMatchConfig.builder();
                tmb.autoMatchCriteria = autoMatchCriteria;
                TurnBasedMatchConfig r = tmb.build();
                Games.TurnBasedMultiplayer.createMatch(apiClient, r).setResultCallback(new MatchCallback(this));
            } else if (extraTbm == null) {
                // Shows the selection child and binds the online rule set to the rules fragment.
                viewSwitcher.setDisplayedChild(1);
                RuleSet rules = RuleSets.getOnlineRuleSet();
                rulesFragment.bindRules(rules);
            } else {
                final TurnBasedMatch fbmatch = extraTbm;
                showMatchView();
                // Handling is posted to the main thread's queue, so it runs after onViewCreated
                // returns; a match with null data shows a message instead of being parsed.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (fbmatch.getData() == null) {
                            showMessage("Game", "Unable to retrieve this game");
                        } else {
                            handleMatch(fbmatch);
                        }
                    }
                });
            }
        } else {
            activity.replaceFragment(new NewGameFragment());
        }
    }

    @Override
    public final void onStart(Player.Action action) {
        action.run();
    }

    /**
     * Ends the round on the table, then starts the exchange for player with action.
     */
    @Override
    public final void onPlayed(Player player, Player.Action action) {
        tableView.onRoundEnd();
        tableView.setPlayer(player);
        tableView.startExchange(action);
    }

    @Override
    public final void onPlay(Player player, Player topPlayer, List<Card> topCards, Player.Action action) {
        tableView.setPlayer(player);
        tableView.addPlayedCards(topPlayer, topCards, action);
    }

    /**
     * Lays out the turn order around activePlayer and hands callback to the table; handleMatch
     * relies on it to start a fresh session's play only from the callback's onDone.
     */
    @Override
    public final void onChoose(Player activePlayer, List<Player> availablePlayers, TurnController.PostTurnCallback callback) {
        tableView.setTurnOrder(activePlayer, availablePlayers);
        tableView.addPlayedCard(activePlayer, callback);
    }

    /**
     * Match status 3 and 4 end the game with a tooltip. For status 2, turn status 3 shows the
     * results and anything else finishes the match on this side first. Every other status parses the data and resumes play.
     */
    public final void handleMatch(TurnBasedMatch newMatch) {
        // Stored first, since parseMatchData, setupSession and the result filters all read match.
        match = newMatch;
        // Kept final so the onChoose callback below can still use the turn status later.
        final int matchStatus = newMatch.getStatus();
        final int turnStatus = newMatch.getTurnStatus();

        switch(matchStatus) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                // Canceled and expired matches stop here: no data is parsed and the tooltip's
                // action returns to the new game screen.
                tableView.getMainToolTipView().show(getResources().getString(R.string.this_game_was_canceled), getResources().getString(R.string.left), 0, new TooltipView.TooltipCallback() {
                    @Override
                    public final boolean onAction() {
                        ((MainActivity) getActivity()).replaceFragment(NewGameFragment.newInstance());
                        return true;
                    }
                });
                break;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                tableView.getMainToolTipView().show(getResources().getString(R.string.this_game_has_expired), getResources().getString(R.string.left), 0, new TooltipView.TooltipCallback() {
                    @Override
                    public final boolean onAction() {
                        ((MainActivity) getActivity()).replaceFragment(NewGameFragment.newInstance());
                        return true;
                    }
                });
                break;
            default:
                switch (matchStatus) {
                    case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                        // While auto-matching, the waiting tooltip is shown and the game is loaded
                        // with no callback, so it is only replayed.
                        tableView.getMainToolTipView().show(getResources().getString(R.string.online_waiting_auto_matching), null, 0, null);
                        if (!parseMatchData(match.getData())) {
                            showCorruptedGameTooltip();
                        } else {
                            gameController.loadGame(getContext(), null);
                        }
                        break;
                    case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                        if (turnStatus == TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE) {
                            if (!parseMatchData(match.getData())) {
                                showCorruptedGameTooltip();
                            } else {
                                // The table finishes the turn before the results view opens with
                                // the session's players and rankings.
                                tableView.finishTurn();
                                resultView.showResults(OnlineGameFragment.this, gameController.gameState.players, gameController.rankings);
                            }
                            break;
                        } else {
                            // The finish result re-enters handleMatch through onMatchLoaded with
                            // the updated match.
                            reloadMatch();
                        }
                        break;
                    default:
                        if (!parseMatchData(match.getData())) {
                            showCorruptedGameTooltip();
                        } else {
                            // isFirst is set when onMatchInitiated deals a session; when the
                            // parsed data carries it, the turn order is shown first and
                            // handleMatchState waits for the table's callback.
                            if (gameController.isFirst) {
                                onChoose(gameController.findLocalPlayer(apiClient, match), gameController.gameState.players, new TurnController.PostTurnCallback() {
                                    @Override
                                    public final void onDone() {
                                        handleMatchState(turnStatus);
                                    }
                                });
                            } else {
                                handleMatchState(turnStatus);
                            }
                        }
                }
        }
    }

    /**
     * Common end of submit and finish requests: results for another match are dropped, the loader
     * is hidden, and only success codes reach handleMatch. Example: with match A shown, a result
     * for B is ignored, while a result for A with code 0 or 5 is handled.
     */
    public final void onMatchLoaded(TurnBasedMultiplayer.UpdateMatchResult result) {
        if (match == null || result.getMatch() == null || match.getMatchId().equals(result.getMatch().getMatchId())) {
            tableView.getMainToolTipView().hide();
            TurnBasedMatch newMatch = result.getMatch();
            hideTooltip();
            if (handleErrorCode(result.getStatus().getStatusCode())) {
                handleMatch(newMatch);
            }
        }
    }

    // A newly created match carries no data yet: deal a fresh game and submit it.
    final void onMatchInitiated(TurnBasedMultiplayer.InitiateMatchResult result) {
        // Same filter as onMatchLoaded; after a rematch request match is null, so the new match
        // passes.
        if (match == null || result.getMatch() == null || match.getMatchId().equals(result.getMatch().getMatchId())) {
            tableView.getMainToolTipView().hide();
            TurnBasedMatch newMatch = result.getMatch();
            hideTooltip();
            if (handleErrorCode(result.getStatus().getStatusCode())) {
                // A match that already holds data is resumed through handleMatch instead of being
                // dealt again.
                if (newMatch.getData() != null) {
                    handleMatch(newMatch);
                } else {
                    match = newMatch;
                    gameController = new MultiplayerSession(this);
                    MultiplayerSession session = gameController;
                    Context context = getContext();
                    // Seats are the joined participants plus open auto-match slots. Example: one
                    // participant and two open slots give 3 seats; seat 0 gets the participant and
                    // seats 1 and 2 get a MultiplayerPlayer with a null participant.
                    int playerCount = newMatch.getParticipantIds().size() + newMatch.getAvailableAutoMatchSlots();
                    // Fewer than 2 seats throws instead of dealing.
                    if (playerCount < 2) {
                        throw new IllegalArgumentException("invalid player list");
                    }
                    List<Player> players = new ArrayList<>();
                    for (int index = 0; index < playerCount; index++) {
                        Participant participant = null;
                        if (index < newMatch.getParticipants().size()) {
                            participant = newMatch.getParticipants().get(index);
                        }
                        players.add(new MultiplayerPlayer(participant));
                    }
                    // Marks the session so the first handleMatch on its data shows the turn order
                    // before play.
                    session.isFirst = true;
                    if (session.rankings == null) {
                        session.rankings = new GameRankings();
                    }
                    session.rules = RuleSets.getOnlineRuleSet();
                    // Rule 6 is deactivated, and saved through the context, before dealing.
                    session.rules.getRule(6).deactivate(context);
                    // The rankings open a round before any cards are dealt or the engine is built.
                    session.rankings.startRound();
                    // The deck is sized for every seat, including open ones, and each player takes
                    // one hand in seat order.
                    Deck deck = new Deck(players.size(), RuleSets.getOnlineRuleSet());
                    for (Player player : players) {
                        player.setCards(deck.takeHand());
                    }
                    // The engine shares the session's rankings and rules; submitMatchData then
                    // stores this first state in the match and passes the turn on.
                    session.gameState = new GameEngine(players, session.rankings, session.rules);
                    submitMatchData();
                }
            }
        }
    }

    /**
     * Handles one event per call, taken from the head of the queue; most cases show it on the
     * table and call listener.onNext, either at once or from the animation's callback.
     */
    @Override
    public final void onTurn(Queue<GameEngine.GameEvent> gameEvents, OnCardsPlayed callback, TurnController.TurnListener listener) {
        final TurnController.TurnListener listener2 = listener;
        GameEngine.GameEvent event= gameEvents.poll();
        switch(event.type) {
            case GameEngine.GameEvent.PASS:
                // A pass without a player is treated as corrupt data, and onNext is not called, so
                // play stops there.
                if(event.player == null) {
                    showCorruptedGameTooltip();
                } else {
                    tableView.showSkipped(event.player, new LocalGameFragment.ActionCallback() {
                        @Override
                        public final void onDone() {
                            listener2.onNext();
                        }
                    });
                }
                break;
            case GameEngine.GameEvent.SKIP:
                tableView.showJumped(event.player, new LocalGameFragment.PlayerCallback() {
                    @Override
                    public final void onDone() {
                        listener2.onNext();
                    }
                });
                break;
            case GameEngine.GameEvent.PARTY:
                // The revolution notice is shown and play advances at once, without waiting for
                // the tooltip.
                tableView.getMainToolTipView().show(R.string.revolution, 0, 1000, null);
                listener.onNext();
                break;
            case GameEngine.GameEvent.PLAY_TURN: {
                MultiplayerPlayer playerEventPlay = (MultiplayerPlayer)event.player;
                // Only plays by the signed-in account run here: the seat's participant id must map
                // on the match to the current player's id; other plays, and seats with no
                // participant, fall into default.
                if (playerEventPlay.getParticipantId() != null && match.getParticipant(playerEventPlay.getParticipantId()).getPlayer().getPlayerId().equals(Games.Players.getCurrentPlayer(apiClient).getPlayerId())) {
                    // The player reports back through this fragment, and its board callback calls
                    // listener.onNext.
                    playerEventPlay.listener = this;
                    playerEventPlay.board = new Callback2() {
                        @Override
                        public final void onDone() {
                            listener2.onNext();
                        }
                    };
                    // The player's move starts from the current top cards of the history.
                    playerEventPlay.play(getContext(), gameController.gameState.historic.getTopCards(), callback);
                    break;
                }
            }
            // not the local player's play: falls through
            default:
                // When our turn reaches someone else's play or an unknown event, the session is
                // submitted, which passes the turn through getCurrentPlayerId; on their turn
                // nothing happens and onNext is not called.
                if(match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                    submitMatchData();
                }
                break;
            // Labels after default still match directly; only PLAY_TURN reaches default, by
            // falling through.
            case GameEngine.GameEvent.PLAY:
                tableView.showTrickResult(event.player, event.cards, new LocalGameFragment.MoveCallback() {
                    @Override
                    public final void onDone() {
                        listener2.onNext();
                    }
                });
                break;
            case GameEngine.GameEvent.FINISH:
                tableView.resetPlayerViews();
                listener.onNext();
                break;
            case GameEngine.GameEvent.END_ROUND:
                // The match is finished on the server while the local queue keeps going; the
                // finish result comes back through onMatchLoaded.
                reloadMatch();
                listener.onNext();
                break;
            case GameEngine.GameEvent.NEW_ROUND:
                tableView.clearPlayedCards();
                listener.onNext();
                break;
            case GameEngine.GameEvent.RESTRICT_PLAYING:
                tableView.hidePlayerView(event.player);
                listener.onNext();
                break;
            case GameEngine.GameEvent.GRR:
                listener.onNext();
                break;
        }
    }

    @Override
    public final void onDraw(boolean forward, Player player, Player currentPlayer, int count, Player.Action action) {
        // forward picks the table's main dispatch over the secondary one, both given count and
        // currentPlayer, before the exchange for player starts with action.
        if (forward) {
            tableView.dispatchAction(count, currentPlayer);
        } else {
            tableView.dispatchSecondaryAction(count, currentPlayer);
        }
        tableView.setPlayer(player);
        tableView.startExchange(action);
    }

    @Override
    public final boolean canJoin(MultiplayerPlayer player) {
        // True only when the last player in the session history has the same id as player; a null
        // last player gives false.
        Player localPlayer = gameController.gameState.historic.getLastPlayer();
        return localPlayer != null && localPlayer.id == player.id;
    }

    @Override
    public final void onFirstOption() {
        // Binds the session's rules to the rules view and fades it to full opacity over 250 ms.
        GameRulesView view = rulesView;
        RuleSet ruleSet = gameController.rules;
        view.rulesFragment.bindRules(ruleSet);
        // On API 16 and up the fade also uses withLayer, added at that level, with an accelerating
        // curve; older versions use a decelerating curve.
        if (Build.VERSION.SDK_INT >= 16) {
            view.animate().withLayer().alpha(1).setListener(new ShowViewListener(view))
                    .setDuration(250).setInterpolator(new AccelerateInterpolator());
        } else {
            view.animate().alpha(1).setListener(new ShowViewListener(view))
                    .setDuration(250).setInterpolator(new DecelerateInterpolator());
        }
    }

    @Override
    public final void onTurnBasedMatchReceived(TurnBasedMatch newMatch) {
        // Live updates for another match are ignored while one is shown; with no match yet, any
        // update is taken.
        if(match == null || match.getMatchId().equals(newMatch.getMatchId())) {
            handleMatch(newMatch);
        }
    }

    @Override
    public final void onClick(View view) {
        // Only the select-players button is wired to this listener; its picker result returns to
        // onActivityResult with request code 10000, and any other view id throws.
        switch(view.getId()) {
            case R.id.online_game_select_players:
                startActivityForResult(Games.TurnBasedMultiplayer.getSelectOpponentsIntent(apiClient), 10000);
                break;
            default:
                throw new IllegalArgumentException("invalid view");
        }
    }
}
