/*
 * Accepting the rematch prompt shows the loader and requests a rematch, whose result reaches
 * onMatchInitiated through MatchCallback; match is cleared so the new match id passes that
 * method's filter.
 */
package bravador.fr.presidento.localgame;

import android.content.DialogInterface;

import com.google.android.gms.games.Games;

final class RematchAcceptListener implements DialogInterface.OnClickListener {
    final OnlineGameFragment outer;
    RematchAcceptListener(OnlineGameFragment f) {
        outer = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        outer.showLoading();
        Games.TurnBasedMultiplayer.rematch(outer.apiClient, outer.match.getMatchId()).setResultCallback(new MatchCallback(outer));
        outer.match = null;
    }
}
