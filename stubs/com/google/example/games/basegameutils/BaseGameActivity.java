// Stand-in for the game services base game activity (BaseGameActivity): owns the sign-in helper,
// creates it in onCreate and signs in from onStart.
package com.google.example.games.basegameutils;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Unlike the real activity, no onStop disconnects the helper.
 */
public abstract class BaseGameActivity extends android.support.v4.app.FragmentActivity implements GameHelper.GameHelperListener {
    /** The sign-in helper. */
    protected GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new GameHelper(this);
        mHelper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    /** The client. */
    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public GameHelper getGameHelper() {
        return mHelper;
    }
}
