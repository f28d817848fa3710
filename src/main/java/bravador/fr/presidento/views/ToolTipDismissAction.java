/*
 * Tooltip callback that first runs the no-more-human callback, then hides the hand view's main
 * tooltip, and returns false.
 */
package bravador.fr.presidento.views;

import bravador.fr.presidento.localgame.LocalGameFragment;

public final class ToolTipDismissAction implements TooltipView.TooltipCallback {
    final HandView handView;
    final LocalGameFragment.NoMoreHumanCallback callback;

    public ToolTipDismissAction(HandView handView, LocalGameFragment.NoMoreHumanCallback dismissCallback) {
        this.handView = handView;
        this.callback = dismissCallback;
    }

    @Override
    public final boolean onAction() {
        this.callback.onDone();
        this.handView.mainToolTipView.hide();
        return false;
    }
}
