/* Stand-in for Huawei HMS: no HMS core is on this machine, so connect() reports a failure. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    private OnConnectionFailedListener failed;

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public void connect() {
        if (failed != null) {
            failed.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }
    }

    public void disconnect() {
    }

    public static class Builder {
        private final HuaweiApiClient client = new HuaweiApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        /**
         * The callbacks are dropped here, so onConnected is never called; the HMS client keeps
         * them and calls onConnected once it connects.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failed = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return client;
        }
    }
}
