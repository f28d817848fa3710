// Stand-in for the game services sign-in helper (GameHelper). Sign-in needs no account: it
// succeeds for the local player named by System property "games.player" (default "Player"),
// and fails when System property "games.signin" is "fail". State is kept in memory.
package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.e;

public class b_2 {
    /** Told how sign-in ended. */
    public interface a_2 {
        /** Sign-in failed. */
        void c_();

        /** Sign-in succeeded. */
        void d_();
    }

    /** The host activity. */
    public final Context f;
    /** The client. */
    public final e j = new e();
    /** Client flags: 1 games, 2 plus. */
    public int k = 1;
    /** Connect when the activity starts. */
    public boolean l = true;
    /** Connecting. */
    public boolean b;
    /** Waiting for a resolution's result (the stand-in starts none). */
    public boolean d;
    /** The current sign-in was started by the user. */
    public boolean m;
    /** A connection result left to resolve (the stand-in leaves none). */
    public Object n;
    /** A match handed over with the sign-in (e.g. from a notification); null normally. */
    public com.google.android.gms.games.multiplayer.b.b_2 t;

    private a_2 listener;

    public b_2(Activity activity) {
        f = activity;
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Called from the activity's onStart: signs in if asked to, else reports failure. */
    public void onStart() {
        if (j.d()) {
            post(true);
        } else if (l) {
            b = true;
            d();
        } else {
            post(false);
        }
    }

    /** Connects; the listener hears the outcome on the main thread. */
    public void d() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                b = false;
                a(j.a());
            }
        });
    }

    /** Resolves the pending connection result: there is none, so it connects again. */
    public void f() {
        n = null;
        d();
    }

    private void post(final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a(success);
            }
        });
    }

    /** Tells the listener. */
    public void a(boolean success) {
        m = false;
        if (listener != null) {
            if (success) {
                listener.d_();
            } else {
                listener.c_();
            }
        }
    }

    /** The client. */
    public e a() {
        return j;
    }

    /** Signed in? */
    public boolean b() {
        return j.d();
    }

    /** The match handed over with the sign-in, or null. */
    public com.google.android.gms.games.multiplayer.b.b_2 c() {
        return t;
    }

    public void b(String message) {
        Log.d("GameHelper", message);
    }

    public static void c(String message) {
        Log.w("GameHelper", message);
    }
}
