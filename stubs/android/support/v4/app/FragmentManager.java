// Stand-in for the support library's FragmentManager: wraps the platform's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }

    /** The fragment with this id (or in this container), or null. */
    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }
}
