/*
 * Passed to loadGame on the local player's turn; its onDone starts that turn with the fragment's
 * match and API client, and RetryDoneCallback submits the result.
 */
package bravador.fr.presidento.localgame;

import bravador.fr.presidento.game.MultiplayerSession;

final class RetryCallback implements MultiplayerSession.DoneCallback {
    final OnlineGameFragment outer;
    RetryCallback(OnlineGameFragment f) {
        outer = f;
    }

    @Override
    public final void onDone() {
        outer.gameController.startTurn(outer.getContext(), outer.match, outer.apiClient, new RetryDoneCallback(this));
    }
}
