// Stand-in for the support library's FragmentManager (android.support.v4.b.n, its shrunk name):
// wraps the platform's android.app.FragmentManager.
package android.support.v4.b;

import android.app.FragmentManager;

public class n {
    final FragmentManager fm;

    n(FragmentManager fm) {
        this.fm = fm;
    }

    /** Begins a transaction. */
    public s a() {
        return new s(fm.beginTransaction());
    }

    /** The fragment under this tag, or null. */
    public i a(String tag) {
        return (i) fm.findFragmentByTag(tag);
    }

    /** The fragment with this id (or in this container), or null. */
    public i a(int id) {
        return (i) fm.findFragmentById(id);
    }
}
