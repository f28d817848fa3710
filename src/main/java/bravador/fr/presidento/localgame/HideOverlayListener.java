/*
 * Hides the fragment's ready-screen container once the animation it listens to ends, so a view
 * already faded to zero alpha is also removed from layout.
 */
package bravador.fr.presidento.localgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOverlayListener extends AnimatorListenerAdapter {
    final LocalGameFragment fragment;

    HideOverlayListener(LocalGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.readyContainer.setVisibility(View.GONE);
    }
}
