// Stand-in for the crash reporting entry point (Fabric): keeps the kits, reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {
    static final List<Crashlytics> kits = new ArrayList<Crashlytics>();

    public static void with(Context context, Crashlytics... kit) {
        // The real with returns the Fabric instance.
        kits.addAll(Arrays.asList(kit));
    }
}
