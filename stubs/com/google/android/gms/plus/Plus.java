// Stand-in for the Google+ entry point: clearing the default account does nothing.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final class AccountApi {
        public static void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
