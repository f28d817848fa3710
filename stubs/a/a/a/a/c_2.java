// Stand-in for the crash reporting entry point (Fabric): keeps the kits, reports nothing.
package a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class c_2 {
    static final List<com.a.a.a_2> kits = new ArrayList<com.a.a.a_2>();

    public static void a(Context context, com.a.a.a_2... kit) {
        kits.addAll(Arrays.asList(kit));
    }
}
