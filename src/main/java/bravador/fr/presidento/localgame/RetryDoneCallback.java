/*
 * When the session reports the local turn's action, the fragment's submitMatchData sends the
 * serialized session to the server.
 */
package bravador.fr.presidento.localgame;

import bravador.fr.presidento.game.MultiplayerSession;

final class RetryDoneCallback implements MultiplayerSession.ActionListener {
    final RetryCallback parent;
    RetryDoneCallback(RetryCallback c) {
        parent = c;
    }

    @Override
    public final void onAction() {
        parent.outer.submitMatchData();
    }
}
