// Stand-in for the Google+ entry point: clearing the default account does nothing.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.e;

public final class c_2 {
    public static final class f {
        public static void a(e client) {
        }
    }
}
