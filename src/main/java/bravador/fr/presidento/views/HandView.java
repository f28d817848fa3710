/*
 * Lays out, animates and selects the cards of a player's hand at the bottom of the table, and
 * hands chosen cards to the game through a Player.Action listener. Hand views live in cardViews,
 * built from cards sorted by descending value; current picks are in selectedCardViews, received
 * cards in previousCardViews, and four reusable views in playedCardViews animate other players'
 * plays toward the centre. onLayout and repositionHandCards share one geometry: up to ten cards in
 * one centred row, more split over two rows. Selection rules depend on the Selection mode and on
 * the top stack read from playedCardsLayout.
 */
package bravador.fr.presidento.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import bravador.fr.presidento.PresidentApplication;
import bravador.fr.presidento.R;
import bravador.fr.presidento.SoundPlayer;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.Deck;
import bravador.fr.presidento.game.TurnController;
import bravador.fr.presidento.game.player.HumanPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.rule.RuleSet;
import bravador.fr.presidento.rule.RuleSets;
import bravador.fr.presidento.localgame.LocalGameFragment;
import bravador.fr.presidento.util.CardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class HandView extends ViewGroup implements CardView.CardListener {
    /**
     * Single tooltip button shown above the hand; onMeasure and onLayout handle it only while it
     * is not GONE.
     */
    public TooltipView mainToolTipView;
    private int buttonSpacing;
    /**
     * Distance from the view's bottom edge to the top of the lowest card row.
     */
    private float cardBottom;
    /**
     * Width every card view is measured to; it is also the full width counted for a row's last
     * card.
     */
    int cardViewWidth;
    /**
     * Hand card views shown in rows; the source of positions for both onLayout and
     * repositionHandCards.
     */
    List<CardView> cardViews;
    /**
     * Horizontal step between overlapping hand cards, the visible slice of each card but the last.
     */
    private float cardVisibilityWidth;
    /**
     * Model copy of the hand sorted by descending value; removing from it does not touch the
     * caller's list.
     */
    List<Card> cards;
    PlayedCardsView playedCardsLayout;
    /**
     * Receives the cards chosen from this hand, or an empty list for a pass.
     */
    Player.Action listener;
    /**
     * Four reusable views, created once and marked not removable, that carry other players' plays
     * from their seat to the table centre.
     */
    private List<CardView> playedCardViews;
    int playedCardsSpacing;
    float playedCardVisibilityWidth;
    private Player player;
    PresidentTableView presidentTable;
    /**
     * Views for cards received from another player; kept out of cardViews and parked off-screen by
     * onLayout until GlobalLayoutListener places them.
     */
    List<CardView> previousCardViews;
    private RuleSet ruleSet;
    /**
     * Picks in the order they were made; the oldest, at index 0, is dropped when the pick count
     * exceeds the top stack size.
     */
    List<CardView> selectedCardViews;
    /**
     * Vertical distance between the upper and lower card rows.
     */
    private float lineSpacing;
    Selection selection;
    SoundPlayer soundPlayer;
    Animation shakeAnimation;
    /**
     * Pass action: clears the selection mode, then on the next frame disables the cards and
     * reports an empty card list; nothing is reported while no listener is set.
     */
    public TooltipView.TooltipCallback skipListener = new TooltipView.TooltipCallback() {
        @Override
        public final boolean onAction() {
            HandView.this.selection.reset();
            HandView.this.post(new Runnable() {
                @Override
                public final void run() {
                    if (HandView.this.listener != null) {
                        HandView.this.setSelectionEnabled(false);
                        HandView.this.listener.onCardsPlayed(HandView.this.getContext(), new ArrayList<Card>());
                    }
                }
            });
            return true;
        }
    };
    /**
     * Confirm action: confirmSelection is posted rather than called, so it runs after this tooltip
     * callback has returned.
     */
    private TooltipView.TooltipCallback validateListener = new TooltipView.TooltipCallback() {
        @Override
        public final boolean onAction() {
            HandView.this.selection.reset();
            HandView.this.post(new Runnable() {
                @Override
                public final void run() {
                    HandView.this.confirmSelection();
                }
            });
            return true;
        }
    };

    /**
     * Selection mode state: 0 after reset, 1 or 2 when active, and only 2 counts as special. While
     * active, tapping never plays a card at once and the confirm button is not refreshed; special
     * mode also accepts cards that break the same-value rule. requiredCount and player are read by
     * PlayCheckAction.
     */
    static final class Selection {
        int mode;
        int requiredCount;
        Player player;

        private Selection() {
        }

        public final void reset() {
            this.mode = 0;
            this.requiredCount = 0;
            this.player = null;
        }

        public final void set(int mode, int requiredCount, Player player) {
            this.mode = mode;
            this.requiredCount = requiredCount;
            this.player = player;
        }

        public final boolean isSpecial() {
            return this.mode == 2;
        }

        public final boolean isActive() {
            return this.mode == 1 || isSpecial();
        }
    }

    public HandView(Context context) {
        super(context);
        // Outside the layout editor the rule set, shared sound player and selection state are set
        // up; in the editor a sample player with a dealt hand is shown instead.
        if (!isInEditMode()) {
            this.ruleSet = RuleSets.getLocalRuleSet();
            this.soundPlayer = ((PresidentApplication) context.getApplicationContext()).soundPlayer;
            this.selection = new Selection();
        } else {
            HumanPlayer player = new HumanPlayer(42, "moi mtf");
            player.setCards(new Deck(2, new RuleSet(context, "ronline")).takeHand());
            setPlayer(player);
        }
        this.previousCardViews = new LinkedList<>();
        this.cardViews = new LinkedList<>();
        this.selectedCardViews = new LinkedList<>();
        this.shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wiggle);
        Resources resources = getResources();
        this.buttonSpacing = (int) resources.getDimension(R.dimen.president_table_button_spacing);
        this.playedCardsSpacing = (int) resources.getDimension(R.dimen.president_table_played_cards_spacing);
        this.playedCardVisibilityWidth = resources.getDimension(R.dimen.played_card_visibility_width);
        this.cardVisibilityWidth = resources.getDimension(R.dimen.table_card_visibility_width);
        this.cardBottom = resources.getDimension(R.dimen.table_card_bottom);
        this.lineSpacing = resources.getDimension(R.dimen.table_card_line_spacing);
        this.cardViewWidth = (int) resources.getDimension(R.dimen.card_view_width);
        this.mainToolTipView = new TooltipView(getContext());
        // Elevation exists from API 21 and lifts the tooltip above the card views.
        if (Build.VERSION.SDK_INT >= 21) {
            this.mainToolTipView.setElevation(20.0f);
        }
        addView(this.mainToolTipView);
        // Played-card views are added after the tooltip and before any hand card views.
        addPlayedCardViews();
    }

    /**
     * Deals list as one row at height y, one card every 200 ms from startDelay, and returns the
     * delay after the last card, e.g. five cards from 0 fire at 0 to 800 and return 1000. Each
     * card appears at the bottom edge, and the whole dealt group is re-centred every time one is
     * added.
     */
    private int dealCardViews(List<CardView> list, final int y, int startDelay) {
        final LinkedList<CardView> dealt = new LinkedList<>();
        // Reverses the caller's list in place; since each card is then inserted at the front of
        // dealt, the final on-screen order matches the list's original order.
        Collections.reverse(list);
        for (final CardView card : list) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    card.setAlpha(1.0f);
                    card.setY((float) HandView.this.getHeight());
                    // The first card starts at the horizontal centre; later ones start half a step
                    // right of the card dealt just before.
                    if (dealt.isEmpty()) {
                        card.setX((HandView.this.getWidth() / 2) - (card.getWidth() / 2));
                    } else {
                        card.setX(dealt.get(0).getX() + (HandView.this.cardVisibilityWidth / 2.0f));
                    }
                    dealt.add(0, card);
                    // Row width is one full card plus a step per further card, e.g. width 100,
                    // step 40 and three dealt cards give 180, centred at (width - 180) / 2.
                    int rowWidth = (int) ((((float) HandView.this.cardViewWidth) - HandView.this.cardVisibilityWidth) + (((float) dealt.size()) * HandView.this.cardVisibilityWidth));
                    int x = (HandView.this.getWidth() - rowWidth) / 2;
                    for (CardView view : dealt) {
                        slideCardTo(view, y, x, 150);
                        x = (int) (((float) x) + HandView.this.cardVisibilityWidth);
                    }
                }
            }, (long) startDelay);
            startDelay += 200;
        }
        return startDelay;
    }

    /**
     * Slides a card to (f, f2) over 400 ms with deceleration and drops any earlier animator
     * listener; from API 16 it draws on a hardware layer while moving.
     */
    static void slideCard(CardView cardView, float f, float f2) {
        if (Build.VERSION.SDK_INT >= 16) {
            cardView.animate().x(f).y(f2).setInterpolator(new DecelerateInterpolator()).setDuration(400).setListener(null).withLayer().start();
        } else {
            cardView.animate().x(f).y(f2).setInterpolator(new DecelerateInterpolator()).setDuration(400).setListener(null).start();
        }
    }

    private static void slideCardTo(CardView view, int y, int x, long duration) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.animate().y((float) y).x((float) x).setDuration(duration).withLayer().start();
        } else {
            view.animate().y((float) y).x((float) x).setDuration(duration).start();
        }
    }

    /**
     * Returns the hand views whose card is in cards, in hand order; throws unless the number found
     * equals the number requested, e.g. asking for three cards when only two have views.
     */
    final List<CardView> findCardViews(List<Card> cards) {
        List<CardView> list = new ArrayList<>();
        for (CardView view : this.cardViews) {
            if (cards.contains(view.getCard())) {
                list.add(view);
            }
        }
        if (list.size() != cards.size()) {
            throw new IllegalArgumentException("Invalid cards list : cards are not available");
        }
        return list;
    }

    private void addPlayedCardViews() {
        this.playedCardViews = new ArrayList<>();
        // Four views cap a shown play: showGivenCards indexes this list by card position, so a
        // longer play would go out of range.
        for (int i = 0; i < 4; i++) {
            CardView cardView = new CardView(getContext());
            cardView.setRemovable(false);
            this.playedCardViews.add(cardView);
            addView(cardView);
        }
    }

    /**
     * A value-13 card can join any selection; another card is allowed only if every selected card
     * is value 13 or of its own value, e.g. with a 7 and a 13 selected a second 7 passes and an 8
     * fails. An empty selection allows anything.
     */
    private boolean isSelectable(CardView cardView) {
        if (cardView.getCard().value == 13) {
            return true;
        }
        for (CardView selectedView : this.selectedCardViews) {
            if (selectedView.getCard().value != 13 && selectedView.getCard().value != cardView.getCard().value) {
                return false;
            }
        }
        return true;
    }

    private void updateConfirmButton() {
        List<Card> topPlayedCards = this.playedCardsLayout.getTopPlayedCards();
        // Offers validate when there is no top stack to follow or the picks match its size, and
        // skip otherwise, e.g. one pick against a pair shows skip.
        if (topPlayedCards.isEmpty() || (this.selectedCardViews != null && this.selectedCardViews.size() == topPlayedCards.size())) {
            this.mainToolTipView.show(0, R.string.president_table_button_validate, 0, this.validateListener);
        } else {
            this.mainToolTipView.show(0, R.string.president_table_button_skip, 0, this.skipListener);
        }
    }

    private void onJokerSelected() {
        autoSelectCards();
    }

    final void addHandCardViews() {
        removeHandCardViews();
        for (int i = 0; i < this.cards.size(); i++) {
            CardView cardView = new CardView(getContext(), this.cards.get(i));
            cardView.setListener(this);
            addView(cardView);
            this.cardViews.add(cardView);
        }
    }

    /**
     * Every view leaves the list, but only removable views leave the view group.
     */
    private void removeHandCardViews() {
        for (CardView cardView : this.cardViews) {
            if (cardView.removable) {
                removeView(cardView);
            }
        }
        this.cardViews.clear();
    }

    private int getJokerCountInSelection() {
        int i = 0;
        for (CardView cardView : this.selectedCardViews) {
            i = cardView.getCard().value == 13 ? i + 1 : i;
        }
        return i;
    }

    final List<Card> getSelectedCard() {
        List<Card> list = new ArrayList<>();
        for (CardView cardView : this.selectedCardViews) {
            list.add(cardView.getCard());
        }
        return list;
    }

    /**
     * Cards are disabled before the listener sees them so further taps cannot change the play.
     */
    private void confirmSelection() {
        setSelectionEnabled(false);
        List<Card> selectedCard = getSelectedCard();
        this.listener.onCardsPlayed(getContext(), selectedCard);
    }

    final void setCards(List<Card> list) {
        // Copies before sorting so the caller's list keeps its order and contents.
        this.cards = new ArrayList(list);
        Collections.sort(this.cards, new Comparator<Card>() {
            @Override
            public final int compare(Card card, Card card2) {
                return card2.value - card.value;
            }
        });
        addHandCardViews();
        this.selectedCardViews.clear();
        // Received views leave the view group as well as the list.
        for (CardView cardView : this.previousCardViews) {
            removeView(cardView);
        }
        this.previousCardViews.clear();
    }

    /**
     * Rebuilds every hand view from cards and returns the views whose card is in list instead of
     * adding them to cardViews; all views become children, so the returned ones can be placed
     * separately.
     */
    final List<CardView> createCardViews(List<Card> list) {
        removeHandCardViews();
        Collections.sort(this.cards, new Comparator<Card>() {
            @Override
            public final int compare(Card card, Card card2) {
                return card2.value - card.value;
            }
        });
        List<CardView> list2 = new ArrayList<>();
        for (int i = 0; i < this.cards.size(); i++) {
            Card card = this.cards.get(i);
            CardView cardView = new CardView(getContext(), card);
            cardView.setListener(this);
            addView(cardView);
            if (list.contains(card)) {
                list2.add(cardView);
            } else {
                this.cardViews.add(cardView);
            }
        }
        return list2;
    }

    /**
     * Highlights what may still be played given the top stack and the value-13 cards already
     * picked, and dims the rest; picked views are left untouched.
     */
    final void autoSelectCards() {
        List<Card> topPlayedCards = this.playedCardsLayout.getTopPlayedCards();
        List<Card> playableCards;
        // When the picked 13s alone match a non-empty top stack, every wildcard is offered;
        // otherwise the player is asked for cards needing the stack size less the picked 13s, e.g.
        // a three-card stack with one 13 picked needs 2, and an empty table passes no lead card
        // and 0.
        if (topPlayedCards.size() <= 0 || getJokerCountInSelection() != topPlayedCards.size()) {
            int max = Math.max(0, topPlayedCards.size() - getJokerCountInSelection());
            playableCards = this.player.getPlayableCards(topPlayedCards.isEmpty() ? null : CardUtils.findLeadCard(topPlayedCards), max);
        } else {
            playableCards = this.player.takeWildcards(this.player.countWildcards());
        }
        List<CardView> findCardViews = findCardViews(playableCards);
        findCardViews.removeAll(this.selectedCardViews);
        for (CardView cardView : findCardViews) {
            cardView.setPlayed(true, true);
        }
        List<CardView> arrayList = new ArrayList<>();
        for (CardView cardView : this.cardViews) {
            if (!playableCards.contains(cardView.getCard())) {
                arrayList.add(cardView);
            }
        }
        // Each playable card must appear once among the hand views; if not, the count differs and
        // an exception is thrown.
        if (arrayList.size() != this.cardViews.size() - playableCards.size()) {
            throw new IllegalArgumentException("Invalid cards list : cards are not available");
        }
        arrayList.removeAll(this.selectedCardViews);
        for (CardView cardView2 : arrayList) {
            cardView2.setPlayed(false, true);
        }
    }

    /**
     * Deals the player's hand with animation. Up to ten cards form one row; with more, the first
     * floor(n/2) cards form the upper row and the rest the lower row, which is dealt first. For 13
     * cards, 7 lower cards fire at 0 to 1200 ms, 6 upper at 1400 to 2400, and postTurnCallback
     * runs at 2600.
     */
    public final void animateDeal(Player player, TurnController.PostTurnCallback postTurnCallback) {
        // Requires playedCardsLayout to be set before dealing.
        if (this.playedCardsLayout == null) {
            throw new IllegalArgumentException("player is null");
        }
        setPlayer(player);
        if (this.cardViews == null) {
            throw new IllegalArgumentException("deck view is null");
        }
        int floor = this.cardViews.size() > 10 ? (int) Math.floor((double) (((float) this.cardViews.size()) / 2.0f)) : this.cardViews.size();
        List<CardView> arrayList = new ArrayList<>();
        List<CardView> arrayList2 = new ArrayList<>();
        for (CardView cardView : this.cardViews) {
            // Hidden until dealCardViews reaches each card.
            cardView.setAlpha(0.0f);
            if (arrayList.size() < floor) {
                arrayList.add(cardView);
            } else {
                arrayList2.add(cardView);
            }
        }
        int dealCardViews;
        if (arrayList2.isEmpty()) {
            dealCardViews = dealCardViews(arrayList, (int) (((float) getHeight()) - this.cardBottom), 0);
        } else {
            dealCardViews = dealCardViews(arrayList2, (int) (((float) getHeight()) - this.cardBottom), 0);
            dealCardViews = dealCardViews(arrayList, (int) ((((float) getHeight()) - this.cardBottom) - this.lineSpacing), dealCardViews);
        }
        if (postTurnCallback == null) {
            throw new IllegalArgumentException("listener is null");
        }
        final TurnController.PostTurnCallback postTurnCallback2 = postTurnCallback;
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                postTurnCallback2.onDone();
            }
        }, (long) dealCardViews);
    }

    /**
     * Shows cards another player played: each view starts at the player's seat, slides to the
     * table centre, and after 500 ms is hidden and its card added to the played stack before
     * moveCallback runs. A null or empty list goes to the played stack at once, with the callback
     * 400 ms later.
     */
    public final void showGivenCards(Player player, final List<Card> cards, final LocalGameFragment.MoveCallback moveCallback) {
        if (cards == null || cards.isEmpty()) {
            this.playedCardsLayout.addPlayedCards(cards);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    moveCallback.onDone();
                }
            }, 400);
            return;
        }
        PlayerView playerView = this.presidentTable.findPlayerView(player);
        float top = playerView.getTop() + (playerView.getHeight() / 2);
        float left = playerView.getLeft() + (playerView.getWidth() / 2);
        for (int i = 0; i < cards.size(); i++) {
            CardView cardView = this.playedCardViews.get(i);
            cardView.setCard(cards.get(i));
            cardView.setX(left);
            cardView.setY(top);
            cardView.setVisibility(View.VISIBLE);
            left += this.playedCardVisibilityWidth;
        }
        // Same row-width rule as the hand with the played-card step, e.g. three cards with step 30
        // and width 100 give 160.
        float rowWidth = cards.size() * this.playedCardVisibilityWidth + this.cardViewWidth - this.playedCardVisibilityWidth;
        float x = (getWidth() - rowWidth) / 2.0f;
        // The top edge sits 0.8 of a card height above the vertical centre.
        float height = getHeight() / 2.0f - (this.playedCardViews.get(0).getHeight() * 0.8f);
        // Successive stacks are shifted so that they do not cover each other exactly
        switch (this.playedCardsLayout.getStackCount() % 3) {
            // Stack count 1 shifts up and left by the spacing and 2 down and right; counts 0, 3, 6
            // and so on stay unshifted.
            case 0:
                break;
            case 1:
                x -= this.playedCardsSpacing;
                height -= this.playedCardsSpacing;
                break;
            case 2:
                x += this.playedCardsSpacing;
                height += this.playedCardsSpacing;
                break;
        }
        for (int i = 0; i < cards.size(); i++) {
            slideCard(this.playedCardViews.get(i), x, height);
            x += this.playedCardVisibilityWidth;
        }
        this.soundPlayer.playMoveSound();
        // 500 ms outlasts the 400 ms slide, so views are hidden only after they arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                for (int i = 0; i < cards.size(); i++) {
                    CardView cardView = HandView.this.playedCardViews.get(i);
                    cardView.clearAnimation();
                    cardView.setVisibility(View.INVISIBLE);
                }
                HandView.this.playedCardsLayout.addPlayedCards(cards);
                moveCallback.onDone();
            }
        }, 500);
    }

    /**
     * Returns whether the tapped card becomes selected; false means the card was either refused or
     * played at once.
     */
    @Override
    public final boolean onSelectionRequested(CardView cardView) {
        // Without an active mode a tap may play at once: a lone card of its value on an empty
        // table, or a non-13 card whose count plus picked 13s equals the top stack size. Against a
        // pair, tapping one of two held 9s plays both; holding one 9 with one 13 picked plays the
        // 9 plus one wildcard.
        if (!this.selection.isActive()) {
            List<Card> topPlayedCards = this.playedCardsLayout.getTopPlayedCards();
            Player player = this.player;
            Card card = cardView.getCard();
            int countOfValue = player.countOfValue(card.value);
            List<Card> list;
            if (topPlayedCards.isEmpty() && countOfValue == 1) {
                list = new ArrayList<>();
                list.add(card);
            } else if (card.value != 13) {
                int jokerCountInSelection = getJokerCountInSelection();
                if (countOfValue + jokerCountInSelection == topPlayedCards.size()) {
                    list = player.takeCardsOfValue(card.value);
                    if (jokerCountInSelection > 0) {
                        list.addAll(player.takeWildcards(topPlayedCards.size() - countOfValue));
                    }
                } else {
                    list = null;
                }
            } else {
                list = null;
            }
            // Immediate play replaces the picks with the chosen views, hides the tooltip and
            // confirms.
            if (list != null) {
                this.selectedCardViews.clear();
                this.selectedCardViews.addAll(findCardViews(list));
                this.mainToolTipView.hide();
                confirmSelection();
                return false;
            }
        }
        boolean z;
        // The first pick is always accepted; a 13 picked outside an active mode refreshes the
        // highlights.
        if (this.selectedCardViews.isEmpty()) {
            this.selectedCardViews.add(cardView);
            if (!this.selection.isActive()) {
                updateConfirmButton();
            }
            if (cardView.getCard().value == 13 && !this.selection.isActive()) {
                onJokerSelected();
            }
            z = true;
        } else {
            // Outside an active mode a card that cannot join the picks starts a fresh selection,
            // and the emptied list makes it selectable; in mode 1 it is refused, while mode 2
            // takes it regardless.
            if (!this.selection.isActive() && !isSelectable(cardView)) {
                for (CardView cardView2 : this.selectedCardViews) {
                    cardView2.setSelected(false);
                }
                this.selectedCardViews.clear();
            }
            if (!isSelectable(cardView) && !this.selection.isSpecial()) {
                z = false;
            } else {
                this.selectedCardViews.add(cardView);
                if (!this.selection.isActive()) {
                    updateConfirmButton();
                }
                List<Card> topPlayedCards = this.playedCardsLayout.getTopPlayedCards();
                // Picks never exceed a non-empty top stack's size: the oldest is dropped, e.g.
                // against a pair, picking A, B then C leaves B and C.
                if (topPlayedCards.size() > 0 && this.selectedCardViews.size() > topPlayedCards.size()) {
                    CardView cardView3 = this.selectedCardViews.get(0);
                    cardView3.setSelected(false);
                    onDeselected(cardView3);
                }
                if (cardView.getCard().value == 13 && !this.selection.isActive()) {
                    onJokerSelected();
                }
                z = true;
            }
        }
        return z;
    }

    /**
     * Animates the unselected hand views over 400 ms to the slots onLayout would give them.
     */
    final void repositionHandCards() {
        List<CardView> arrayList = new ArrayList<>();
        arrayList.addAll(this.cardViews);
        arrayList.removeAll(this.selectedCardViews);
        // More than ten cards are spread over two rows
        if (arrayList.size() > 10) {
            // The lower row gets the extra card: 13 cards give 6 above and 7 below, and the first
            // topRowCount views fill the upper row.
            int bottomRowCount = (int) Math.ceil(arrayList.size() / 2.0f);
            int topRowCount = (int) Math.floor(arrayList.size() / 2.0f);
            // E.g. card width 100 and step 40: six cards need 6 * 40 + 60 = 300, centred at (width
            // - 300) / 2.
            int rowWidth = (int) (topRowCount * this.cardVisibilityWidth + (this.cardViewWidth - this.cardVisibilityWidth));
            int x = (getWidth() - rowWidth) / 2;
            int y = (int) (getHeight() - this.cardBottom - this.lineSpacing);
            int count = 0;
            for (CardView cardView : arrayList) {
                slideCardTo(cardView, y, x, 400);
                x = (int) (x + this.cardVisibilityWidth);
                count++;
                // After the upper row fills, x is re-centred for the lower row's own width and y
                // drops by lineSpacing.
                if (count == topRowCount) {
                    int bottomRowWidth = (int) (bottomRowCount * this.cardVisibilityWidth + (this.cardViewWidth - this.cardVisibilityWidth));
                    x = (getWidth() - bottomRowWidth) / 2;
                    y = (int) (y + this.lineSpacing);
                }
            }
        } else {
            int rowWidth = (int) (arrayList.size() * this.cardVisibilityWidth + (this.cardViewWidth - this.cardVisibilityWidth));
            int x = (getWidth() - rowWidth) / 2;
            int y = (int) (getHeight() - this.cardBottom);
            for (CardView cardView2 : arrayList) {
                slideCardTo(cardView2, y, x, 400);
                x = (int) (x + this.cardVisibilityWidth);
            }
        }
    }

    /**
     * Refreshes the confirm button outside an active mode, and re-highlights when a 13 leaves the
     * picks, since fewer picked 13s change what can be played.
     */
    @Override
    public final void onDeselected(CardView cardView) {
        this.selectedCardViews.remove(cardView);
        if (!this.selection.isActive()) {
            updateConfirmButton();
        }
        if (cardView.getCard().value == 13) {
            autoSelectCards();
        }
    }

    public final TooltipView getMainToolTipView() {
        return this.mainToolTipView;
    }

    public final Player getPlayer() {
        return this.player;
    }

    /**
     * Places cards without animation in the same rows as repositionHandCards; received and played
     * views are parked with their top-left at the bottom-right corner, outside the view, until
     * setX and setY move them.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (CardView cardView : this.previousCardViews) {
            cardView.layout(getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth() + cardView.getMeasuredWidth(), getMeasuredHeight() + cardView.getMeasuredHeight());
        }
        int size = this.cardViews.size();
        // More than ten cards are spread over two rows
        if (this.cardViews.size() > 10) {
            int bottomRowCount = (int) Math.ceil(size / 2.0f);
            int topRowCount = (int) Math.floor(size / 2.0f);
            int rowWidth = (int) (topRowCount * this.cardVisibilityWidth + (this.cardViewWidth - this.cardVisibilityWidth));
            int x = (getWidth() - rowWidth) / 2;
            int y = (int) (getHeight() - this.cardBottom - this.lineSpacing);
            int count = 0;
            for (CardView cardView : this.cardViews) {
                cardView.layout(x, y, cardView.getMeasuredWidth() + x, cardView.getMeasuredHeight() + y);
                x = (int) (x + this.cardVisibilityWidth);
                count++;
                if (count == topRowCount) {
                    int bottomRowWidth = (int) (bottomRowCount * this.cardVisibilityWidth + (this.cardViewWidth - this.cardVisibilityWidth));
                    x = (getWidth() - bottomRowWidth) / 2;
                    y = (int) (y + this.lineSpacing);
                }
            }
        } else {
            int rowWidth = (int) (size * this.cardVisibilityWidth + (this.cardViewWidth - this.cardVisibilityWidth));
            int x = (getWidth() - rowWidth) / 2;
            int y = (int) (getHeight() - this.cardBottom);
            for (CardView cardView : this.cardViews) {
                cardView.layout(x, y, cardView.getMeasuredWidth() + x, cardView.getMeasuredHeight() + y);
                x = (int) (x + this.cardVisibilityWidth);
            }
        }
        for (CardView cardView : this.playedCardViews) {
            cardView.layout(getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth() + cardView.getMeasuredWidth(), getMeasuredHeight() + cardView.getMeasuredHeight());
        }
        // 8 is View.GONE; the tooltip sits buttonSpacing above the upper row's top, lowered by
        // half a line spacing when the hand fits in one row.
        if (this.mainToolTipView.getVisibility() != 8) {
            int buttonBottom = (int) (((((float) getHeight()) - this.cardBottom) - this.lineSpacing) - ((float) this.buttonSpacing));
            if (this.cardViews.size() <= 10) {
                buttonBottom = (int) (((float) buttonBottom) + (this.lineSpacing / 2.0f));
            }
            int buttonLeft = (getMeasuredWidth() - this.mainToolTipView.getMeasuredWidth()) / 2;
            this.mainToolTipView.layout(buttonLeft, buttonBottom - this.mainToolTipView.getMeasuredHeight(), this.mainToolTipView.getMeasuredWidth() + buttonLeft, buttonBottom);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST, so every
        // card gets exactly cardViewWidth and a bounded height.
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(this.cardViewWidth, 1073741824);
        int makeMeasureSpec2 = MeasureSpec.makeMeasureSpec(heightMeasureSpec, Integer.MIN_VALUE);
        for (CardView cardView : this.playedCardViews) {
            cardView.measure(makeMeasureSpec, makeMeasureSpec2);
        }
        for (CardView cardView2 : this.cardViews) {
            cardView2.measure(makeMeasureSpec, makeMeasureSpec2);
        }
        for (CardView cardView3 : this.previousCardViews) {
            cardView3.measure(makeMeasureSpec, makeMeasureSpec2);
        }
        if (this.mainToolTipView.getVisibility() != 8) {
            this.mainToolTipView.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, Integer.MIN_VALUE), MeasureSpec.makeMeasureSpec(heightMeasureSpec, Integer.MIN_VALUE));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setPlayedCardsLayout(PlayedCardsView playedCardsView) {
        this.playedCardsLayout = playedCardsView;
    }

    /**
     * Also resets the hand: setCards rebuilds the views and clears picks and received views.
     */
    public final void setPlayer(Player player) {
        this.player = player;
        setCards(player.getCards());
    }

    public final void setPresidentTable(PresidentTableView presidentTableView) {
        this.presidentTable = presidentTableView;
    }

    /**
     * Marks every hand card as playable or not, without animation.
     */
    final void setSelectionEnabled(boolean z) {
        for (CardView cardView : this.cardViews) {
            cardView.setPlayed(z, false);
        }
    }
}
