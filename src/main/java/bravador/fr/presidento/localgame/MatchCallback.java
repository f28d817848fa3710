package bravador.fr.presidento.localgame;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Passes the match creation result (a rematch or a quick match) to onMatchInitiated, which deals
 * a new game when the match has no data, or resumes it.
 */
final class MatchCallback implements ResultCallback {
    final OnlineGameFragment fragment;
    MatchCallback(OnlineGameFragment f) {
        fragment = f;
    }

    @Override
    public final void onResult(Result result) {
        TurnBasedMultiplayer.InitiateMatchResult matchResult = (TurnBasedMultiplayer.InitiateMatchResult)result;
        fragment.onMatchInitiated(matchResult);
    }
}
