// Stand-in for the game services ResultCallback: told once when a pending call completes.
package com.google.android.gms.common.api;

public interface ResultCallback {
    void onResult(Result result);
}
