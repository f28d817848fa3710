/*
 * Shows the sets of cards played onto the table as overlapping groups, one group per call to
 * addPlayedCards, with only the three newest groups measured and laid out. Each new group is
 * centered and shifted diagonally by cardSpacing in a cycle of three positions, so the groups
 * stack visibly. A blank pile view, kept as the last child, sits over the center of the pile and
 * forwards clicks to the PlayedCardsCallback. clearAll fades out and drops every group, while
 * getTopPlayedCards reads back the newest group.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Card;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class PlayedCardsView extends ViewGroup implements View.OnClickListener {

    private int cardWidth, cardSpacing;
    /**
     * Horizontal step between cards of one group; each card except the last shows only this much
     * before the next one covers it.
     */
    private float visibleWidth;
    private PlayedCardsCallback callback;
    /**
     * Plain view with no content that only catches clicks on the pile; it is kept as the last
     * child.
     */
    private View pileView;

    /**
     * One inner list per played set, oldest first, so the last entry is the top of the pile.
     */
    List<List<CardView>> playedCards = new LinkedList<>();

    public PlayedCardsView(Context context) {
        super(context);
        pileView = new View(getContext());
        addView(pileView);
        pileView.setOnClickListener(this);
        Resources res = getResources();
        visibleWidth = (int) res.getDimension(R.dimen.played_card_visibility_width);
        cardWidth = (int) res.getDimension(R.dimen.card_view_width);
        cardSpacing = (int) res.getDimension(R.dimen.president_table_played_cards_spacing);
    }

    /**
     * Gives at most the three newest groups, newest first, or fewer when fewer have been played;
     * onLayout only checks membership, so the order does not matter there.
     */
    private List<List<CardView>> getPlayedCardsListToDisplay() {
        List<List<CardView>> cardsViews = new ArrayList<>();
        if (playedCards.size() > 0) {
            cardsViews.add(playedCards.get(playedCards.size() - 1));
            if (playedCards.size() > 1) {
                cardsViews.add(playedCards.get(playedCards.size() - 2));
                if (playedCards.size() > 2) {
                    cardsViews.add(playedCards.get(playedCards.size() - 3));
                }
            }
        }
        return cardsViews;
    }

    /**
     * Counts every group held, not only the three shown, and reads zero as soon as clearAll runs,
     * before the fades finish.
     */
    public final int getStackCount() {
        return playedCards.size();
    }

    /**
     * Adds one group for the given cards; null or empty input is ignored.
     */
    public final void addPlayedCards(List<Card> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        // Leaving if the set is already displayed
        for (List<CardView> views : playedCards) {
            for (CardView cardView : views) {
                for (Card card : cards) {
                    // Compares by reference, so a single already shown Card object among the input
                    // cancels the whole group.
                    if (cardView.getCard() == card) {
                        return;
                    }
                }
            }
        }
        // The pile view is taken out and added back after the new cards so it stays the last
        // child, drawn above them and first to get touches.
        removeView(pileView);
        List<CardView> cardsViews = new LinkedList<>();
        for (int i = 0; i < cards.size(); i++) {
            final CardView cardView = new CardView(getContext(), cards.get(i));
            cardsViews.add(cardView);
            addView(cardView);
        }
        addView(pileView);
        playedCards.add(cardsViews);
        requestLayout();
    }

    /**
     * Fades out every played card view and forgets all groups; each view is removed when its fade
     * ends.
     */
    public final void clearAll() {
        for (List<CardView> views : playedCards) {
            for (final CardView cardView : views) {
                // withLayer needs API 16, so older versions run the same fade without a hardware
                // layer.
                if (Build.VERSION.SDK_INT >= 16) {
                    cardView.animate().withLayer().alpha(0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            removeView(cardView);
                        }
                    });
                } else {
                    cardView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            removeView(cardView);
                        }
                    });
                }
            }
        }
        // The list is emptied at once while the faded views stay children until each fade ends, so
        // a group added meanwhile is laid out alone.
        playedCards.clear();
    }

    /**
     * Returns the cards of the newest group in played order, or an empty list when nothing has
     * been played.
     */
    public final List<Card> getTopPlayedCards() {
        List<Card> cards = new ArrayList<>();
        if (!playedCards.isEmpty()) {
            List<CardView> cardsViews = playedCards.get(playedCards.size() - 1);
            for (CardView cardView : cardsViews) {
                cards.add(cardView.getCard());
            }
        }
        return cards;
    }

    @Override public final void onClick(View v) {
        if (callback != null) {
            callback.onPileClick();
        }
    }

    @Override protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Every card is measured at exactly cardWidth, which the centering in onLayout relies on.
        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST);
        for (List<CardView> views : getPlayedCardsListToDisplay()) {
            for (CardView view : views) {
                view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        // The click area is a square two card widths on each side.
        pileView.measure(MeasureSpec.makeMeasureSpec(cardWidth * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardWidth * 2, MeasureSpec.EXACTLY));
        // Sets this view's own size from the parent's specs; the children were measured above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        List<List<CardView>> viewsToDisplay = getPlayedCardsListToDisplay();
        // Incremented before use, so the first group is laid out with index 3
        int groupCount = 2;
        for (List<CardView> views : playedCards) {
            groupCount++;
            // Groups older than the newest three still advance groupCount but are neither placed
            // nor shown here.
            if (!viewsToDisplay.contains(views)) {
                continue;
            }
            // Width of the whole fanned group: with cardWidth 100, visibleWidth 30 and 3 cards it
            // is 100 + 90 - 30 = 160, so in a 400 wide view left is 120 and the cards start at
            // 120, 150 and 180.
            float xOffset = cardWidth + (views.size() * visibleWidth) - visibleWidth;
            float left = (getWidth() - xOffset) / 2f;
            // The group is raised so 80% of the first card's height lies above the vertical
            // center.
            float top = (getHeight() / 2f) - (views.get(0).getMeasuredHeight() * 0.8f);
            for (CardView view : views) {
                float x;
                float y;
                // Group 1 (index 3) stays put, group 2 moves up-left by cardSpacing, group 3
                // down-right, group 4 back to the center, and so on.
                switch (groupCount % 3) {
                    case 0:
                        x = left;
                        y = top;
                        break;
                    case 1:
                        x = left - cardSpacing;
                        y = top - cardSpacing;
                        break;
                    case 2:
                        x = left + cardSpacing;
                        y = top + cardSpacing;
                        break;
                    default:
                        x = left;
                        y = top;
                        break;
                }
                view.layout((int) x, (int) y,
                        (int) (x + view.getMeasuredWidth()), (int) (y + view.getMeasuredHeight()));
                left += visibleWidth;
            }
        }
        // The pile view is centered horizontally and raised two cardSpacing steps above the top of
        // an unshifted card group.
        int left = (int) ((getMeasuredWidth() - pileView.getMeasuredWidth()) / 2f);
        int top = (int) (getMeasuredHeight() / 2f - CardView.heightForWidth(cardWidth) * 0.8f) - (2 * cardSpacing);
        pileView.layout(left, top, left + pileView.getMeasuredWidth(), top + pileView.getMeasuredHeight());
    }

    public final void setCallback(PlayedCardsCallback callback) {
        this.callback = callback;
    }

    public interface PlayedCardsCallback {
        void onPileClick();
    }
}
