/*
 * Shows one history entry that has no cards to draw: it inflates a layout holding the player's
 * name, a text label and an icon, and setPlay picks the label and icon from the play's flag and
 * cards.
 */
package bravador.fr.presidento.views.historic;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.GameHistory;

public final class HistoricLabelView extends FrameLayout {

    private TextView playerNameView;
    private TextView labelView;
    private ImageView iconView;

    public HistoricLabelView(Context context) {
        super(context);
        inflate(getContext(), R.layout.historic_label_view, this);
        playerNameView = (TextView) findViewById(R.id.player_view_name);
        labelView = (TextView) findViewById(R.id.historic_play_view_label);
        iconView = (ImageView) findViewById(R.id.historic_play_view_label_image_view);
    }

    /**
     * The flag checks come first, so a jumped or finished play gets its own label even if it
     * carries cards; a play counts as skipped only when its flag is neither 4 nor 2 and its card
     * list is null or empty.
     */
    public final void setPlay(GameHistory.Play play) {
        playerNameView.setText(play.player.getName());

        // flag 4: the player was jumped, flag 2: the player finished
        if (play.flag == 4) {
            labelView.setText(R.string.historic_play_view_label_jumped);
            iconView.setImageResource(R.drawable.ic_jumped);
        } else if (play.flag == 2) {
            labelView.setText(R.string.historic_play_view_label_finish);
            iconView.setImageResource(R.drawable.ic_president);
        } else if (play.cards == null || play.cards.isEmpty()) {
            labelView.setText(R.string.historic_play_view_label_skipped);
            iconView.setImageResource(R.drawable.ic_skipped);
        } else {
            // Any other play, such as one with cards and another flag, is rejected here rather
            // than shown.
            throw new IllegalArgumentException("invalid flag");
        }
    }
}
