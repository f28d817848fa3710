package bravador.fr.presidento.localgame;

import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.games.multiplayer.b.f;

/**
 * Passes the rematch creation result to onMatchInitiated, which deals a new game when the match
 * has no data.
 */
final class MatchCallback implements j {
    final OnlineGameFragment fragment;
    MatchCallback(OnlineGameFragment f) {
        fragment = f;
    }

    @Override
    public final void a(i result) {
        f.a_2 matchResult = (f.a_2)result;
        fragment.onMatchInitiated(matchResult);
    }
}
