package bravador.fr.presidento.views;

import bravador.fr.presidento.localgame.LocalGameFragment;

/**
 * Tooltip action that runs the dismiss callback and then closes the tooltip; returns false.
 */
public final class ToolTipDismissAction implements TooltipView.TooltipCallback {
    final HandView handView;
    final LocalGameFragment.DismissCallback callback;

    public ToolTipDismissAction(HandView handView, LocalGameFragment.DismissCallback dismissCallback) {
        this.handView = handView;
        this.callback = dismissCallback;
    }

    @Override
    public final boolean onAction() {
        this.callback.onDismiss();
        this.handView.mainToolTipView.dismiss();
        return false;
    }
}
