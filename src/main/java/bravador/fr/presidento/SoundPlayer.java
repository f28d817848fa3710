/*
 * Keeps one MediaPlayer per raw sound resource, created once from a context, and plays the
 * card-move sound on request, skipping it when creation returned null.
 */
package bravador.fr.presidento;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;

public final class SoundPlayer {

    private final SparseArray<MediaPlayer> players = new SparseArray<>();

    public SoundPlayer(final Context context) {
        players.put(R.raw.move_card, MediaPlayer.create(context, R.raw.move_card));
    }

    public final void playMoveSound() {

        final MediaPlayer mediaPlayer = players.get(R.raw.move_card);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

    }
}
