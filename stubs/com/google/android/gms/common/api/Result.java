// Stand-in for the game services Result: what a pending call hands to its callback.
package com.google.android.gms.common.api;

public interface Result {
    /** The status of the call; its code is getStatusCode() (0 is success). */
    Status getStatus();
}
