/*
 * Animator listener that, when an animation begins, makes a GameRulesView visible from full
 * transparency, so an alpha animation on it fades it in from 0.
 */
package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener that shows the rules view when the animation starts
 */
public final class ShowViewListener extends AnimatorListenerAdapter
{
    private final GameRulesView view;

    public ShowViewListener(GameRulesView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        // Alpha goes to 0 before the view turns VISIBLE, so it does not appear at its previous
        // opacity before the animation runs.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
    }
}
