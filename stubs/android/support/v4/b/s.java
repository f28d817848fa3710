// Stand-in for the support library's FragmentTransaction (android.support.v4.b.s, its shrunk
// name): wraps the platform's android.app.FragmentTransaction.
package android.support.v4.b;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction t;

    s(FragmentTransaction t) {
        this.t = t;
    }

    /** Enter and exit animations (view animations, run by the fragment, see i). */
    public s a(int enter, int exit) {
        t.setCustomAnimations(enter, exit);
        return this;
    }

    /** Replaces what the container holds with the fragment, under the tag. */
    public s a(int containerViewId, i fragment, String tag) {
        t.replace(containerViewId, fragment, tag);
        return this;
    }

    /** Adds the fragment without a container. */
    public s a(i fragment) {
        t.add(fragment, null);
        return this;
    }

    /** Adds the fragment under the tag in the activity's content. */
    public s b(i fragment, String tag) {
        t.add(android.R.id.content, fragment, tag);
        return this;
    }

    public s b(i fragment) {
        t.remove(fragment);
        return this;
    }

    /** No back stack for this transaction. */
    public s a() {
        t.disallowAddToBackStack();
        return this;
    }

    /** Commits. */
    public int b() {
        return t.commit();
    }
}
