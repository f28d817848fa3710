// Stand-in for the game services base game activity (BaseGameActivity): owns the sign-in helper,
// creates it in onCreate and signs in from onStart.
package com.google.a.a.a;

import android.os.Bundle;

import com.google.android.gms.common.api.e;

public abstract class a_2 extends android.support.v4.app.FragmentActivity implements b_2.a_2 {
    /** The sign-in helper. */
    protected b_2 m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m = new b_2(this);
        m.a(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        m.onStart();
    }

    /** The client. */
    public e m() {
        return m.a();
    }

    public b_2 getGameHelper() {
        return m;
    }
}
