// Stand-in for the game services Result: what a pending call hands to its callback.
package com.google.android.gms.common.api;

public interface i {
    /** The status of the call; its code is field f (0 is success). */
    Status b();
}
