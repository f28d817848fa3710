// Stand-in for the ads AdRequest and its builder.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /** Adds a test device. */
        public Builder addTestDevice(String deviceId) {
            // Ignores deviceId, unlike the real builder.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
