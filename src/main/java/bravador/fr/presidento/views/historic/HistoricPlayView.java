/*
 * Shows a history entry in which a player put down cards: the player's name followed by four card
 * slots. setPlay gives each slot one index of the play's card list through showCard, which reveals
 * the slot when that card exists and hides it otherwise.
 */
package bravador.fr.presidento.views.historic;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.Card;
import bravador.fr.presidento.game.GameHistory;
import bravador.fr.presidento.views.CardView;

import java.util.List;

public final class HistoricPlayView extends FrameLayout {

    private TextView playerNameView;
    private CardView firstCard;
    private CardView secondCard;
    private CardView thirdCard;
    private CardView fourthCard;

    public HistoricPlayView(Context context) {
        super(context);

        inflate(getContext(), R.layout.historic_play_view, this);

        playerNameView = (TextView) findViewById(R.id.player_view_name);
        firstCard = (CardView) findViewById(R.id.historic_play_first_card);
        secondCard = (CardView) findViewById(R.id.historic_play_second_card);
        thirdCard = (CardView) findViewById(R.id.historic_play_third_card);
        fourthCard = (CardView) findViewById(R.id.historic_play_forth_card);
    }

    /**
     * INVISIBLE rather than GONE keeps an empty slot's space, so the other slots do not shift; a
     * null list hides the slot as well.
     */
    private static void showCard(CardView cardView, List<Card> cards, int n) {
        if (cards != null && cards.size() > n) {
            cardView.setVisibility(VISIBLE);
            cardView.setCard(cards.get(n));
        } else {
            cardView.setVisibility(INVISIBLE);
        }
    }

    public final void setPlay(GameHistory.Play play) {
        playerNameView.setText(play.player.getName());

        List<Card> cards = play.cards;
        // The play's first card goes into the second slot and its second card into the first, so a
        // one-card play shows only the second slot.
        showCard(secondCard, cards, 0);
        showCard(firstCard, cards, 1);
        showCard(thirdCard, cards, 2);
        showCard(fourthCard, cards, 3);
    }
}
