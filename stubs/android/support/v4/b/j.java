// Stand-in for the support library's FragmentActivity (android.support.v4.b.j, its shrunk name):
// a platform Activity whose fragment manager is the platform's, wrapped.
package android.support.v4.b;

import android.app.Activity;

public class j extends Activity {
    public n b() {
        return new n(getFragmentManager());
    }
}
