// Stand-in for the game services Status: a call's status code.
package com.google.android.gms.common.api;

public final class Status {
    /** 0 success; other codes are the game services error codes (2 reconnect required, 6501 inactive match, ...). */
    private final int statusCode;

    public Status(int code) {
        statusCode = code;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
