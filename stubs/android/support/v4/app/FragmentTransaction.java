// Stand-in for the support library's FragmentTransaction: wraps the platform's
// android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction t;

    FragmentTransaction(android.app.FragmentTransaction t) {
        this.t = t;
    }

    /** Enter and exit animations (view animations, run by the fragment, see Fragment). */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        // The platform transaction takes animator resources here, while the support library's
        // transaction loads these ids as view animations.
        t.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        t.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        t.add(fragment, tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        t.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    public FragmentTransaction disallowAddToBackStack() {
        t.disallowAddToBackStack();
        return this;
    }

    public int commit() {
        return t.commit();
    }
}
