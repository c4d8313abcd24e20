// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient. There is no Play services
// process to bind to here, so connect() has nothing to do; the stand-in APIs answer without a connection.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public void connect() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
