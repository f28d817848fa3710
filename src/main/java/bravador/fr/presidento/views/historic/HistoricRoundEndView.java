/*
 * Marks a round end in the history list: setPlay keeps the given play in a field and writes that
 * play's player name into the inflated layout.
 */
package bravador.fr.presidento.views.historic;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.GameHistory;

public final class HistoricRoundEndView extends FrameLayout {

    private TextView playerNameView;
    private GameHistory.Play play;

    public HistoricRoundEndView(Context context) {
        super(context);
        inflate(getContext(), R.layout.historic_round_end_view, this);
        playerNameView = (TextView) findViewById(R.id.player_view_name);
    }

    public final void setPlay(GameHistory.Play play) {
        this.play = play;
        playerNameView.setText(play.player.getName());
    }
}
