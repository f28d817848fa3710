// Stand-in for the game services sign-in helper (GameHelper). Sign-in needs no account: it
// succeeds for the local player named by System property "games.player" (default "Player"),
// and fails when System property "games.signin" is "fail". State is kept in memory.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class GameHelper {
    /** Told how sign-in ended. */
    public interface GameHelperListener {
        /** Sign-in failed. */
        void onSignInFailed();

        /** Sign-in succeeded. */
        void onSignInSucceeded();
    }

    /** The context, here the host activity itself; sign-in preferences are read through it. */
    public final Context mAppContext;
    /** The client. */
    public final GoogleApiClient mGoogleApiClient = new GoogleApiClient();
    /** Client flags: 1 games, 2 plus. */
    public int mRequestedClients = 1;
    /** Connect when the activity starts. */
    public boolean mConnectOnStart = true;
    /** Connecting. */
    public boolean mConnecting;
    /** The last sign-in flow was cancelled by the user (the stand-in's never is). */
    public boolean mSignInCancelled;
    /** The current sign-in was started by the user. */
    public boolean mUserInitiatedSignIn;
    /** A connection result left to resolve (the stand-in leaves none). */
    public Object mConnectionResult;
    /** A match handed over with the sign-in (e.g. from a notification); null normally. */
    public TurnBasedMatch mTurnBasedMatch;

    private GameHelperListener listener;

    public GameHelper(Activity activity) {
        mAppContext = activity;
    }

    /** Sets the listener. */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Called from the activity's onStart: signs in if asked to, else reports failure. */
    public void onStart() {
        if (mGoogleApiClient.isConnected()) {
            // The real helper only warns when already connected; this stub reports success again.
            post(true);
        } else if (mConnectOnStart) {
            mConnecting = true;
            connect();
        } else {
            // The real helper posts this failure after a one-second delay; here it is posted at
            // once.
            post(false);
        }
    }

    /** Connects; the listener hears the outcome on the main thread. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                notifyListener(mGoogleApiClient.connect());
            }
        });
    }

    /** Resolves the pending connection result: there is none, so it connects again. */
    public void resolveConnectionResult() {
        mConnectionResult = null;
        connect();
    }

    private void post(final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyListener(success);
            }
        });
    }

    /** Tells the listener. */
    public void notifyListener(boolean success) {
        mUserInitiatedSignIn = false;
        if (listener != null) {
            if (success) {
                listener.onSignInSucceeded();
            } else {
                listener.onSignInFailed();
            }
        }
    }

    /** The client. */
    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    /** Signed in? */
    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    /** The match handed over with the sign-in, or null. */
    public TurnBasedMatch getTurnBasedMatch() {
        return mTurnBasedMatch;
    }

    public void debugLog(String message) {
        Log.d("GameHelper", message);
    }

    public static void logWarn(String message) {
        Log.w("GameHelper", message);
    }
}
