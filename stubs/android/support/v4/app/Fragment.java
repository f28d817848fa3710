// Stand-in for the support library's Fragment: the platform's android.app.Fragment, whose members
// (getContext, getActivity, getArguments, getView, the lifecycle callbacks) the app calls and
// overrides. The platform's getChildFragmentManager() is final and returns the platform's own
// manager, so the support manager of the child fragments is getChildSupportFragmentManager().
package android.support.v4.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
    public FragmentManager getChildSupportFragmentManager() {
        return new FragmentManager(getChildFragmentManager());
    }

    /**
     * The app's transition animations are view animations, which the platform's fragment manager
     * cannot load: they run on the view here, and the returned animator only lasts as long.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0 || getView() == null) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        getView().startAnimation(animation);
        return ValueAnimator.ofFloat(0f, 1f).setDuration(animation.getDuration());
    }
}
