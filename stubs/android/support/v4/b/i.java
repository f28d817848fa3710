// Stand-in for the support library's Fragment (android.support.v4.b.i, its shrunk name): hands on
// to the platform's android.app.Fragment, with the shrunk members the app calls and overrides.
package android.support.v4.b;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class i extends android.app.Fragment {
    /** The arguments (kept in step with setArguments). */
    public Bundle p;
    /** The parent fragment, set on attach. */
    public i D;
    /** The fragment's view, set when created. */
    public View P;

    public Context g() {
        return getContext();
    }

    public j h() {
        return (j) getActivity();
    }

    public Resources i() {
        return getResources();
    }

    public n j() {
        return new n(getChildFragmentManager());
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void e(Bundle args) {
        setArguments(args);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        p = args;
    }

    // Hooks the app overrides; the platform's callbacks below hand on to them.
    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void a(Context context) {
        Activity activity = getActivity();
        if (activity != null) {
            a(activity);
        }
    }

    public void a(Activity activity) {
    }

    public void p() {
    }

    public void q() {
    }

    public void d(Bundle outState) {
    }

    public void g(Bundle savedInstanceState) {
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        D = (i) getParentFragment();
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        P = a(inflater, container);
        return P;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        g(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        p();
    }

    @Override
    public void onPause() {
        super.onPause();
        q();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        P = null;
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
