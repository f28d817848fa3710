/*
 * Arranges a card table and passes game events on to its parts: seven player seats around the
 * edges, a played-card pile and the player's hand both filling the whole area, a play/pause button
 * in the bottom-right corner and a history panel on top. Callers first fill the seats with
 * setTurnOrder or restoreTable, because seat lookups match by player id and throw when no seat
 * matches. Exchange, trick, skip and jump calls then refresh the seats and drive the hand or one
 * seat's label. A TableListener supplies pause, play and the round history: tapping the pile
 * pauses the game and opens the history, and closing it fades it out and animates the play button.
 * Children are added seats first and history last, so under the default drawing order the history
 * draws above everything.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.adapter.PlaySlotAdapter;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.GameHistory;
import bravador.fr.presidento.game.TurnController;
import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.localgame.LocalGameFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresidentTableView extends ViewGroup implements HistoricGameView.Listener, PlayedCardsView.PlayedCardsCallback {
    /**
     * Seven seats in layout order: 0–1 on the left with 0 lower, 2–4 across the top from left to
     * right, and 5–6 on the right with 6 lower. Unused seats are GONE.
     */
    private List<PlayerView> playerViews;
    private PlayedCardsView playedCardsView;
    public HandView handView;
    private HistoricGameView historicView;
    public ImageView playPauseButton;

    /**
     * Inset in pixels from the table edges, read from a dimension resource. Half of it also places
     * the play/pause button.
     */
    private int playerMargin;
    /**
     * True from the moment the history starts fading in until hideHistoric starts fading it out.
     * hideHistoricIfShown reads it.
     */
    private boolean historicVisible;

    /**
     * Supplies the pause/play state and the round history. It is null until setCallback runs;
     * while it is null, the button and pile taps do nothing.
     */
    TableListener listener;

    public PresidentTableView(Context context) {
        super(context);
        initViews();
    }

    public PresidentTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PresidentTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PresidentTableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor runs this, so all children exist before any measure, layout or game call.
     */
    private void initViews() {
        playerMargin = (int) getResources().getDimension(R.dimen.president_table_player_view_margin);

        playerViews = new ArrayList<>();
        // Seat types follow the side each seat occupies in onLayout: 0 for the two left seats, 2
        // for the three top seats and 1 for the two right seats.
        for (int i = 0; i < 7; i++) {
            PlayerView playerView;
            if (i < 2) {
                playerView = new PlayerView(getContext(), 0);
            } else if (i >= 5) {
                playerView = new PlayerView(getContext(), 1);
            } else {
                playerView = new PlayerView(getContext(), 2);
            }
            playerView.setVisibility(GONE);
            playerViews.add(playerView);
            addView(playerView);
        }

        playedCardsView = new PlayedCardsView(getContext());
        playedCardsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playedCardsView.setCallback(this);
        addView(playedCardsView);

        // The hand covers the same full area as the pile and is wired to both the pile and this
        // table.
        handView = new HandView(getContext());
        handView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handView.setPlayedCardsLayout(playedCardsView);
        handView.setPresidentTable(this);
        addView(handView);

        playPauseButton = new ImageView(getContext());
        int buttonSize = (int) getResources().getDimension(R.dimen.president_table_button_play_pause_size);
        playPauseButton.setLayoutParams(new LayoutParams(buttonSize, buttonSize));
        // Toggles by asking the listener for its current state: when paused it calls play,
        // otherwise pause.
        playPauseButton.setOnClickListener(view -> {
            if (listener != null) {
                if (listener.isPaused()) {
                    listener.play();
                } else {
                    listener.pause();
                }
            }
        });
        addView(playPauseButton);

        historicVisible = false;
        // Added last, so with the default child drawing order the history draws over the seats,
        // pile, hand and button.
        historicView = new HistoricGameView(getContext());
        historicView.setListener(this);
        addView(historicView);
    }

    /**
     * Clears the flag at once and fades the overlay and list to transparent. The panel is set GONE
     * only when the list fade ends. The overlay's listener is reset to null so that a listener
     * left from an earlier animation does not fire. withLayer needs API 16, hence the two
     * branches.
     */
    private void hideHistoric() {
        historicVisible = false;
        final HistoricGameView historic = historicView;

        if (Build.VERSION.SDK_INT >= 16) {
            historic.overlay.animate().withLayer().alpha(0f).setListener(null);
            historic.recyclerView.animate().withLayer().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    historic.setVisibility(GONE);
                }
            });
        } else {
            historic.overlay.animate().alpha(0f).setListener(null);
            historic.recyclerView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    historic.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Matches by id rather than by object, across all seven seats including hidden ones. A player
     * with no seat throws NullPointerException, so setTurnOrder must have placed the player first.
     */
    protected final PlayerView findPlayerView(Player player) {
        for (PlayerView pv : playerViews) {
            if (pv.getPlayer().id == player.id) {
                return pv;
            }
        }
        throw new NullPointerException("player view not found");
    }

    /** Called when the game history view is closed */
    @Override
    public final void onClose() {
        // hide the game history
        hideHistoric();
        // show the play button
        animatePlayButton();
    }

    /**
     * Puts the hand's selection into mode 1 with this action id and target player; startExchange
     * later reads that mode.
     */
    public final void dispatchAction(int actionId, Player player) {
        handView.selection.set(1, actionId, player);
    }

    /**
     * The selection mode picks the exchange step. Mode 0 auto-selects cards and offers a skip.
     * Mode 1 preselects the first requiredCount card views to give. Mode 2 turns on free selection
     * to give cards. Any other mode throws IllegalArgumentException. In every valid mode the
     * action becomes the hand's listener; in modes 1 and 2 the tooltip's confirm button runs a
     * PlayCheckAction on the hand.
     */
    public final void startExchange(Player.Action action) {
        resetPlayerViews();

        final HandView handView = this.handView;
        switch (handView.selection.mode) {
            case 0:
                handView.autoSelectCards();
                handView.listener = action;
                handView.mainToolTipView.show(0, R.string.president_table_button_skip, 0, handView.skipListener);
                break;

            case 1: {
                handView.listener = action;

                Resources res = handView.getResources();
                String msg;
                // The plural string takes the count and the name, the singular string only the
                // name. For example, requiredCount 2 fills both placeholders, while 1 uses the
                // one-card text.
                if (handView.selection.requiredCount > 1) {
                    msg = String.format(res.getString(R.string.give_best_cards), handView.selection.requiredCount, handView.selection.player.getName());
                } else {
                    msg = String.format(res.getString(R.string.give_best_card), handView.selection.player.getName());
                }

                // preselect the best cards
                for (int i = 0; i < handView.selection.requiredCount; i++) {
                    // Takes the first requiredCount card views in hand order, so the hand must
                    // hold at least that many or get throws IndexOutOfBoundsException.
                    CardView cardView = handView.cardViews.get(i);
                    cardView.setSelected(true);
                    handView.selectedCardViews.add(cardView);
                }

                handView.mainToolTipView.show(msg, res.getString(R.string.give_card), 0, new PlayCheckAction(handView));
                break;
            }
            case 2: {
                // Unlike mode 1, nothing is preselected here; selection is switched on so the
                // player picks the cards.
                handView.setSelectionEnabled(true);
                handView.listener = action;

                Resources res = handView.getResources();
                String msg;
                if (handView.selection.requiredCount > 1) {
                    msg = String.format(res.getString(R.string.give_worst_cards), handView.selection.requiredCount, handView.selection.player.getName());
                } else {
                    msg = String.format(res.getString(R.string.give_worst_card), handView.selection.player.getName());
                }
                handView.mainToolTipView.show(msg, res.getString(R.string.give_card), 0, new PlayCheckAction(handView));
                break;
            }
            default:
                throw new IllegalArgumentException("invalid exchange mode");
        }
    }

    /**
     * Marks one seat as jumped. Other seats are refreshed first, this seat's name takes the
     * skipped color, and its label pops from 1.4× back to normal size. The callback is stored on
     * the seat as doneCallback, and the seat's own animationListener is attached to the
     * scale-down.
     */
    public final void showJumped(Player player, LocalGameFragment.PlayerCallback callback) {
        resetPlayerViews();
        final PlayerView pv = findPlayerView(player);
        pv.doneCallback = callback;
        pv.nameView.setTextColor(ContextCompat.getColor(pv.getContext(), R.color.player_view_name_skipped_text_color));

        pv.labelView.setText(R.string.label_player_jumped);
        pv.labelView.setScaleX(1.4f);
        pv.labelView.setScaleY(1.4f);

        // Cancelling first ends any running label animation before the new one starts from 1.4×.
        pv.labelView.animate().cancel();
        if (Build.VERSION.SDK_INT >= 16) {
            pv.labelView.animate().withLayer().scaleX(1f).scaleY(1f).setStartDelay(0L).setListener(pv.animationListener);
        } else {
            pv.labelView.animate().scaleX(1f).scaleY(1f).setStartDelay(0L).setListener(pv.animationListener);
        }
    }

    /**
     * Same sequence as showJumped but with the skipped label, and the callback is stored as
     * dismissCallback.
     */
    public final void showSkipped(Player player, LocalGameFragment.ActionCallback callback) {
        resetPlayerViews();
        final PlayerView pv = findPlayerView(player);
        pv.dismissCallback = callback;
        pv.nameView.setTextColor(ContextCompat.getColor(pv.getContext(), R.color.player_view_name_skipped_text_color));

        pv.labelView.setText(R.string.label_player_skipped);
        pv.labelView.setScaleX(1.4f);
        pv.labelView.setScaleY(1.4f);

        pv.labelView.animate().cancel();
        if (Build.VERSION.SDK_INT >= 16) {
            pv.labelView.animate().withLayer().scaleX(1f).scaleY(1f).setStartDelay(0L).setListener(pv.animationListener);
        } else {
            pv.labelView.animate().scaleX(1f).scaleY(1f).setStartDelay(0L).setListener(pv.animationListener);
        }
    }

    /**
     * The animation itself belongs to the hand's animateDeal, which receives the callback.
     */
    public final void addPlayedCard(Player player, TurnController.PostTurnCallback callback) {
        if (playedCardsView == null) {
            throw new IllegalArgumentException("played cards layout is null");
        }
        handView.animateDeal(player, callback);
    }

    /**
     * Fills the seats starting from the current player. Seat 0 holds currentPlayer, then the
     * following players go in circular list order until the walk returns to currentPlayer's id or
     * all seven seats are used; the remaining seats are hidden. Example: list A, B, C, D with C
     * current gives seats C, D, A, B and leaves seats 4–6 GONE. playerList must not be empty, or
     * the modulo divides by zero.
     */
    public final void setTurnOrder(Player currentPlayer, List<Player> playerList) {
        // set the current player as the first one
        playerViews.get(0).setPlayer(currentPlayer);
        playerViews.get(0).setVisibility(VISIBLE);

        // continue with the players following the current one in the list
        int nextPlayerIndex = (playerList.indexOf(currentPlayer) + 1) % playerList.size();
        Player nextPlayer = playerList.get(nextPlayerIndex);
        int index = 1;

        while (nextPlayer.id != currentPlayer.id && index < playerViews.size()) {
            playerViews.get(index).setPlayer(nextPlayer);
            playerViews.get(index).setVisibility(VISIBLE);
            index++;
            nextPlayerIndex++;
            nextPlayer = playerList.get(nextPlayerIndex % playerList.size());
        }

        while (index < 7) {
            playerViews.get(index).setVisibility(GONE);
            index++;
        }

        resetPlayerViews();
    }

    /**
     * There are three cases. The hand's own player (same object) slides its selected cards onto
     * the pile. A player with a different id, or any player while the hand holds none yet (several
     * humans, before the first one's turn), has their cards shown by the hand. A player with the
     * same id but a different object goes straight onto the pile and calls back at once. The Y
     * offset reads the first hand card view, so at least one must exist. The 500 ms delay uses new
     * Handler(), so this must run on a Looper thread, in practice the UI thread. Example: 3 cards,
     * visibility width 30, card width 100, view width 1000: span 3*30 + 100 - 30 = 160, start X
     * (1000 - 160) / 2 = 420, and cards land at 420, 450 and 480.
     */
    public final void showTrickResult(Player topPlayer, List<Card> playedCards, LocalGameFragment.MoveCallback callback) {
        resetPlayerViews();
        if (topPlayer == handView.getPlayer()) {
            // sort the selected card views before moving them
            final HandView handView = this.handView;
            // Sorting with CardTopLeftComparator fixes the order in which the loop below hands out
            // increasing X targets.
            Collections.sort(handView.selectedCardViews, new CardTopLeftComparator(handView));
            // the total width is as many card visibility widths as the number of cards played,
            // plus a card width minus one visibility width
            float startX = handView.selectedCardViews.size() * handView.playedCardVisibilityWidth + handView.cardViewWidth - handView.playedCardVisibilityWidth;
            // the effective X is the view width minus the total width, then divide by two so
            // they are all at the center
            float effectiveStartX = (handView.getWidth() - startX) / 2f;
            // small correction of the Y value
            float y = (handView.getHeight() / 2f) - (handView.cardViews.get(0).getHeight() * 0.8f);

            // cards are offset depending on the number of played stacks, to make the
            // tableau look more natural; one of 3 positions is used
            int stacks = handView.playedCardsLayout.getStackCount();
            switch (stacks % 3) {
                case 0: {
                    // do nothing, it's already positioned properly
                    break;
                }
                case 1: {
                    // the future stack is to the left
                    effectiveStartX -= handView.playedCardsSpacing;
                    y -= handView.playedCardsSpacing;
                    break;
                }
                case 2: {
                    // the future stack is to the right
                    effectiveStartX += handView.playedCardsSpacing;
                    y += handView.playedCardsSpacing;
                    break;
                }
            }

            handView.repositionHandCards();

            for (CardView cardView : handView.selectedCardViews) {
                HandView.slideCard(cardView, effectiveStartX, y);
                // the cards gather on the center to make a stacking effect
                effectiveStartX += handView.playedCardVisibilityWidth;
            }

            // There is no move sound when playedCards is null or empty, but the slide and the
            // delay still run.
            if (playedCards != null && !playedCards.isEmpty()) {
                handView.soundPlayer.playMoveSound();
            }

            // wait 500ms to finish the movement before placing it on the center
            new Handler().postDelayed(new PlayedCardsRunnable(handView, callback), 500L);
        } else if (handView.getPlayer() == null || topPlayer.id != handView.getPlayer().id) {
            final HandView handView = this.handView;
            handView.showGivenCards(topPlayer, playedCards, callback);
        } else {
            // Same id as the hand's player but a different object: the cards go straight onto the
            // pile and the callback runs synchronously.
            playedCardsView.addPlayedCards(playedCards);
            callback.onDone();
        }
    }

    /**
     * Adds received cards to the hand. The card list is replaced by a new list holding the old
     * cards plus the new ones. Card views are created for the new cards and kept as
     * previousCardViews. The rest is deferred to a GlobalLayoutListener carrying the sender, cards
     * and action, which runs after the view tree's next layout pass, when those views have been
     * laid out.
     */
    public final void addPlayedCards(Player senderPlayer, List<Card> playedCards, Player.Action action) {
        final HandView handView = this.handView;
        // add the received cards to the hand
        List<Card> remainingCards = new ArrayList<>(handView.cards);
        remainingCards.addAll(playedCards);
        handView.cards = remainingCards;

        List<CardView> cardViews = handView.createCardViews(playedCards);
        handView.previousCardViews = cardViews;

        ViewTreeObserver observer = handView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new GlobalLayoutListener(handView, senderPlayer, playedCards, action));
    }

    /**
     * Rebuilds the table after a restore. The hand gets the current player only for human or
     * multiplayer players, the seats are refilled by setTurnOrder, and the pile is cleared and
     * then refilled from the round's plays in order. With justPlayed the last play is left out, so
     * 4 plays re-add only the first 3.
     */
    public final void restoreTable(Player currentPlayer, List<Player> playerList, GameHistory currentRound, boolean justPlayed) {
        if (currentPlayer instanceof HumanPlayer || currentPlayer instanceof MultiplayerPlayer) {
            setPlayer(currentPlayer);
        }
        setTurnOrder(currentPlayer, playerList);
        playedCardsView.clearAll();
        List<GameHistory.Play> plays = currentRound.plays;
        if (justPlayed && !plays.isEmpty()) {
            plays = plays.subList(0, plays.size() - 1);
        }
        for (GameHistory.Play pastPlay : plays) {
            playedCardsView.addPlayedCards(pastPlay.cards);
        }
    }

    /**
     * Opens the history of earlier lists of plays plus the current plays. With no listener or no
     * round state it does nothing.
     */
    @Override
    public final void onPileClick() {
        if (listener == null || listener.getRoundState() == null) {
            return;
        }

        GameHistory roundState = listener.getRoundState();
        int roundCount = roundState.plays.size();

        // history.size() counts lists of plays rather than plays, while roundCount counts current
        // plays; both zero means there is nothing to show.
        if (roundState.history.size() + roundCount <= 0) {
            // nothing to show yet
            return;
        }

        // pause the game before displaying the historic
        listener.pause();
        historicVisible = true;

        final HistoricGameView historic = historicView;
        GameHistory data = listener.getRoundState();
        PlaySlotAdapter adapter = historic.adapter;

        // Slots are keyed by a running index: every play of every history list in order, then the
        // current plays. Example: history [[p1, p2], [p3]] and plays [p4] give slots 0 p1, 1 p2, 2
        // p3, 3 p4.
        adapter.slots.clear();
        int index = 0;
        for (List<GameHistory.Play> play : data.history) {
            for (GameHistory.Play turn : play) {
                adapter.slots.put(index, turn);
                index++;
            }
        }
        for (GameHistory.Play play : data.plays) {
            adapter.slots.put(index, play);
            index++;
        }

        adapter.notifyDataSetChanged();
        // Made VISIBLE before the fades, because onMeasure and onLayout skip the panel while it is
        // GONE.
        historic.setVisibility(VISIBLE);

        if (Build.VERSION.SDK_INT >= 16) {
            historic.overlay.animate().withLayer().alpha(1f).setListener(null);
            historic.recyclerView.animate().alpha(1f).withLayer().setListener(null);
        } else {
            historic.overlay.animate().alpha(1f).setListener(null);
            historic.recyclerView.animate().alpha(1f).setListener(null);
        }

        // Jumps to the last slot so the newest play is in view.
        historic.recyclerView.scrollToPosition(historic.adapter.slots.size() - 1);
    }

    public final void dispatchSecondaryAction(int actionId, Player player) {
        handView.selection.set(2, actionId, player);
    }

    /**
     * Passes 0 to fadeOutLabel, where clearPlayedCards passes 700. An unseated player throws, as
     * in findPlayerView.
     */
    public final void hidePlayerView(Player player) {
        PlayerView playerView = findPlayerView(player);
        playerView.fadeOutLabel(0L);
    }

    /**
     * Hidden seats are skipped, so only the seats filled by setTurnOrder are refreshed.
     */
    public final void resetPlayerViews() {
        for (PlayerView playerView : playerViews) {
            if (playerView.getVisibility() == VISIBLE) {
                playerView.refresh();
            }
        }
    }

    /**
     * Empties the pile and fades every seat's label, hidden seats included, passing 700 ms.
     */
    public final void clearPlayedCards() {
        playedCardsView.clearAll();

        for (PlayerView playerView : playerViews) {
            playerView.fadeOutLabel(700L);
        }
    }

    public final void onRoundEnd() {
        handView.selection.reset();
    }

    /**
     * Returns true when the history was open and is now fading out, so a caller can treat the
     * event as handled; otherwise it changes nothing.
     */
    public final boolean hideHistoricIfShown() {
        if (historicVisible) {
            hideHistoric();
            return true;
        }
        return false;
    }

    /**
     * Sets the play icon, then after an 800 ms delay grows the button to 3× with deceleration, and
     * when that ends shrinks it back to 1×. Returns early if playPauseButton is null.
     */
    public final void animatePlayButton() {
        if (playPauseButton == null) {
            return;
        }
        playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
        final DecelerateInterpolator interpolator = new DecelerateInterpolator();

        if (Build.VERSION.SDK_INT >= 16) {
            playPauseButton.animate().withLayer().setStartDelay(800L).setInterpolator(interpolator).scaleX(3f).scaleY(3f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        playPauseButton.animate().withLayer().setStartDelay(0L).setInterpolator(interpolator).scaleX(1f).scaleY(1f).setListener(null).start();
                    }
                }
            });
        } else {
            playPauseButton.animate().setStartDelay(800L).setInterpolator(interpolator).scaleX(3f).scaleY(3f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playPauseButton.animate().setStartDelay(0L).setInterpolator(interpolator).scaleX(1f).scaleY(1f).setListener(null).start();
                }
            });
        }
    }

    public TooltipView getMainToolTipView() {
        return handView.getMainToolTipView();
    }

    /**
     * Shows the pause icon; animatePlayButton switches it back to the play icon.
     */
    public final void showPauseButton() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(R.drawable.ic_pause_white_36dp);
        }
    }

    public final void finishTurn() {
        // reset all visual aids
        clearPlayedCards();
        handView.mainToolTipView.hide();
    }

    /**
     * The pile and hand fill the table, and the history does too while it is not GONE. Seats sit
     * on three sides, inset by playerMargin, and the button sits in the bottom-right corner.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        playedCardsView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        handView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

        PlayerView playerView;

        // FIRST, we layout the left-side players
        int heightSum = playerViews.get(0).getMeasuredHeight() + playerViews.get(1).getMeasuredHeight();
        // Splits the free height into three. Seat 0's bottom sits one margin above the table
        // bottom, and seat 1 sits margin/1.5 above seat 0. Example: height 900 with seats 200 tall
        // gives margin (900 − 400)/3 = 166, seat 0 top 900 − 200 − 166 = 534, and seat 1 top
        // (int)(534 − (200 + 110.67)) = 223.
        int verticalMargin = (getMeasuredHeight() - heightSum) / 3;

        playerView = playerViews.get(0);
        int l0 = getMeasuredHeight() - playerView.getMeasuredHeight() - verticalMargin;
        playerView.layout(playerMargin, l0, playerMargin + playerView.getMeasuredWidth(), l0 + playerView.getMeasuredHeight());

        playerView = playerViews.get(1);
        int t0 = (int) (l0 - (playerView.getMeasuredHeight() + (verticalMargin / 1.5f)));
        playerView.layout(playerMargin, t0, playerMargin + playerView.getMeasuredWidth(), t0 + playerView.getMeasuredHeight());

        // SECOND, we layout the top players
        heightSum = playerViews.get(2).getMeasuredWidth() + playerViews.get(3).getMeasuredWidth() + playerViews.get(4).getMeasuredWidth();
        int horizontalMargin = (getMeasuredWidth() - heightSum) / 4;

        playerView = playerViews.get(2);
        l0 = horizontalMargin;
        playerView.layout(l0, playerMargin, l0 + playerView.getMeasuredWidth(), playerMargin + playerView.getMeasuredHeight());

        l0 += playerView.getMeasuredWidth() + horizontalMargin;
        playerView = playerViews.get(3);
        playerView.layout(l0, playerMargin, l0 + playerView.getMeasuredWidth(), playerMargin + playerView.getMeasuredHeight());

        l0 += playerView.getMeasuredWidth() + horizontalMargin;
        playerView = playerViews.get(4);
        playerView.layout(l0, playerMargin, l0 + playerView.getMeasuredWidth(), playerMargin + playerView.getMeasuredHeight());

        // THIRD, we layout the right-side players
        heightSum = playerViews.get(5).getMeasuredHeight() + playerViews.get(6).getMeasuredHeight();
        verticalMargin = (getMeasuredHeight() - heightSum) / 3;

        playerView = playerViews.get(6);
        l0 = getMeasuredHeight() - playerView.getMeasuredHeight() - verticalMargin;
        t0 = getMeasuredWidth() - playerView.getMeasuredWidth() - playerMargin;
        playerView.layout(t0, l0, t0 + playerView.getMeasuredWidth(), l0 + playerView.getMeasuredHeight());

        playerView = playerViews.get(5);
        t0 = (int) (l0 - (playerView.getMeasuredHeight() + (verticalMargin / 1.5f)));
        l0 = getMeasuredWidth() - playerView.getMeasuredWidth() - playerMargin;
        playerView.layout(l0, t0, l0 + playerView.getMeasuredWidth(), t0 + playerView.getMeasuredHeight());

        // Skipped while GONE, matching onMeasure.
        if (historicView.getVisibility() != GONE) {
            historicView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (playPauseButton != null) {
            // The button's bottom-right corner sits half of playerMargin in from the table's
            // bottom-right corner.
            t0 = getMeasuredHeight() - (playerMargin / 2);
            l0 = getMeasuredWidth() - (playerMargin / 2);
            playPauseButton.layout(l0 - playPauseButton.getMeasuredWidth(), t0 - playPauseButton.getMeasuredHeight(), l0, t0);
        }
    }

    /**
     * Seats are measured from the parent specs. super.onMeasure then sets this view's own size,
     * which becomes exact specs for the pile, hand and history; the button gets UNSPECIFIED specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (PlayerView playerView : playerViews) {
            measureChild(playerView, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (playPauseButton != null) {
            playPauseButton.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
        }
        playedCardsView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        handView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        if (historicView.getVisibility() != GONE) {
            historicView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Sets the listener used by the play/pause toggle and the pile tap.
     */
    public void setCallback(TableListener callback) {
        listener = callback;
    }

    /**
     * Passes the player to the hand view; showTrickResult compares the trick's top player with
     * this one.
     */
    public void setPlayer(Player player) {
        handView.setPlayer(player);
    }

    /**
     * What the table needs from its owner: the play/pause toggle calls isPaused and then play or
     * pause, and the pile tap calls getRoundState and pause.
     */
    public interface TableListener {
        void pause();
        void play();
        boolean isPaused();
        GameHistory getRoundState();
    }
}
