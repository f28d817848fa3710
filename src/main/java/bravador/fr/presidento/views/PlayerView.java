/*
 * Shows one player at the table from a Player model: name, card count, markers for the president
 * and for the player whose turn it is, and for multiplayer players a logo. The constructor picks a
 * left, right or center layout from the gravity; setPlayer must be called before refresh, which
 * reapplies the whole model each time. A shared animation listener shows the label while an
 * animation runs and, when it ends, fires either doneCallback or dismissCallback once and then
 * clears it.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravador.fr.presidento.R;
import bravador.fr.presidento.game.player.MultiplayerPlayer;
import bravador.fr.presidento.game.player.Player;
import bravador.fr.presidento.localgame.LocalGameFragment;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.multiplayer.Participant;

public final class PlayerView extends RelativeLayout {

    private int gravity;
	private ImageView logoView, presidentIndicator;
    TextView nameView;
    private TextView cardCountView;
    TextView labelView;

    /**
     * Fired by animationListener at the end of an animation only when no doneCallback is set, then
     * cleared.
     */
    LocalGameFragment.ActionCallback dismissCallback;

    private Player player;
    private ImageView playingIndicator;

    /**
     * Gravity 0, 1 and 2 select the left, right and center layouts; any other value throws.
     */
    public PlayerView(final Context context, final int gravity) {
		super(context);
        this.gravity = gravity;
        final int layout;
        switch (this.gravity) {
            case 0:
                layout = R.layout.left_table_player_view;
                break;
            case 1:
                layout = R.layout.right_table_player_view;
                break;
            case 2:
                layout = R.layout.center_table_player_view;
                break;
            default:
                throw new UnsupportedOperationException("Unknow gravity");
        }
        inflate(getContext(), layout, this);
        nameView = (TextView) findViewById(R.id.player_view_name);
        cardCountView = (TextView) findViewById(R.id.player_view_card_count);
        playingIndicator = (ImageView) findViewById(R.id.player_view_is_playing_indicator);
        presidentIndicator = (ImageView) findViewById(R.id.player_view_is_president_indicator);
        logoView = (ImageView) findViewById(R.id.player_view_name_player_logo);
        labelView = (TextView) findViewById(R.id.player_view_label);
	}
	
	/**
	 * Clearing the listener keeps the end of this fade from firing any callback.
	 */
	final void fadeOutLabel(final long startDelay) {
        labelView.animate().alpha(0).setStartDelay(startDelay).setListener(null);
	}
	
	public final Player getPlayer() {
		return this.player;
	}

    /**
     * On start the label is made fully opaque; on end doneCallback wins over dismissCallback, and
     * the label fades out 700 ms later only in the doneCallback case.
     */
    final Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            labelView.setAlpha(1.0f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (doneCallback != null) {
                fadeOutLabel(700);
                doneCallback.onDone();
                doneCallback = null;
            } else if (dismissCallback != null) {
                dismissCallback.onDone();
                dismissCallback = null;
            }
        }
    };
    /**
     * One-shot callback fired and cleared by animationListener at the end of an animation.
     */
    LocalGameFragment.PlayerCallback doneCallback;

	/**
	 * Reads player directly, so it throws until setPlayer has been called.
	 */
	public final void refresh() {
        // The president marker is shown only when flag equals 2 and is removed from layout
        // otherwise.
        if (player.flag == 2) {
            presidentIndicator.setVisibility(View.VISIBLE);
        } else {
            presidentIndicator.setVisibility(View.GONE);
        }
		this.cardCountView.setText(String.valueOf(this.player.getCardCount()));
		this.nameView.setText(this.player.getName());
        // Skipped players and players with no cards get the dimmed color; a multiplayer
        // participant who left is recolored again below, which overrides this.
        if (player.skipped || player.getCardCount() == 0) {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.player_view_name_skipped_text_color));
        } else {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.player_view_name_text_color));
        }
        if (this.player.isPlaying) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.playingIndicator.animate().alpha(1).withLayer().setDuration(150L).start();
            } else {
                this.playingIndicator.animate().alpha(1).setDuration(150L).start();
            }
		} else if (this.playingIndicator.getAlpha() != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.playingIndicator.animate().alpha(0).withLayer().setDuration(150L).start();
            } else {
                this.playingIndicator.animate().alpha(0).setDuration(150L).start();
            }
        }
        if (this.player instanceof MultiplayerPlayer) {
            final MultiplayerPlayer mPlayer = (MultiplayerPlayer) this.player;
            // Status 4: the participant left the match
            if (mPlayer.participant != null && mPlayer.participant.getStatus() == Participant.STATUS_LEFT) {
                final Context context = getContext();
                nameView.setTextColor(ContextCompat.getColor(context, R.color.player_view_name_left_text_color));
            }
            logoView.setVisibility(View.VISIBLE);
            Uri playerLogoUri = null;
            if (mPlayer.participant != null) {
                playerLogoUri = mPlayer.participant.getIconImageUri();
            }
            if (playerLogoUri != null) {
                // The icon loads asynchronously and fills logoView when ready; without an icon URI
                // the placeholder is shown.
                ImageManager.create(getContext()).loadImage(new ImageManager.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(final Drawable d) {
                        logoView.setImageDrawable(d);
                    }
                }, playerLogoUri);
            } else {
                logoView.setImageResource(R.drawable.placeholder_player);
            }
        } else {
            // Local players have no logo, so it takes no room in the layout.
            logoView.setVisibility(View.GONE);
		}
	}

	public final void setPlayer(final Player p) {
		this.player = p;
		this.refresh();
	}
}
