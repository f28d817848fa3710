package bravador.fr.presidento.localgame;

import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.games.multiplayer.b.f;

/**
 * Passes the quick match creation result to onMatchInitiated, which deals or resumes the game.
 */
final class QuickMatchCallback implements j {
    final OnlineGameFragment outer;
    QuickMatchCallback(OnlineGameFragment f) {
        outer = f;
    }

    @Override
    public final void a(i result) {
        f.a_2 matchResult = (f.a_2)result;
        outer.onMatchInitiated(matchResult);
    }
}
