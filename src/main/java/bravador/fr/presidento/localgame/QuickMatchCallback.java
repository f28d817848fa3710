package bravador.fr.presidento.localgame;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

/**
 * Passes the quick match creation result to onMatchInitiated, which deals or resumes the game.
 */
final class QuickMatchCallback implements ResultCallback {
    final OnlineGameFragment outer;
    QuickMatchCallback(OnlineGameFragment f) {
        outer = f;
    }

    @Override
    public final void onResult(Result result) {
        TurnBasedMultiplayer.InitiateMatchResult matchResult = (TurnBasedMultiplayer.InitiateMatchResult)result;
        outer.onMatchInitiated(matchResult);
    }
}
