/*
 * Tooltip action used after the local player leaves an online match: tapping it replaces the
 * current screen with a new NewGameFragment and returns true.
 */
package bravador.fr.presidento.localgame;

import bravador.fr.presidento.MainActivity;
import bravador.fr.presidento.views.TooltipView;

final class LeaveGameTooltipCallback implements TooltipView.TooltipCallback {
    final OnlineGameFragment fragment;
    LeaveGameTooltipCallback(OnlineGameFragment f) {
        fragment = f;
    }

    @Override
    public final boolean onAction() {
        ((MainActivity) fragment.getActivity()).replaceFragment(NewGameFragment.newInstance());
        return true;
    }
}
