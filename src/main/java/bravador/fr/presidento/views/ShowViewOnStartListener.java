package bravador.fr.presidento.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener that shows the provided view on animation start
 */
public final class ShowViewOnStartListener extends AnimatorListenerAdapter
{
    /**
     * Starts the view transparent and visible as the animation begins.
     */
    private final GameRulesView view;

    public ShowViewOnStartListener(GameRulesView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        // Alpha goes to 0 before visibility changes, so there is no frame at full opacity.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
    }
}
