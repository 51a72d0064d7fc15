// Stand-in for Google Play services' GoogleApiClient (Play Games sign-in): connect() signs in at
// once, with no account or server, and reports onConnected on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * connect() always succeeds on the next main-loop turn and passes a null hint, and the failure
 * listener is kept but never called. The APIs, scopes and popup view given to the builder are
 * ignored. A disconnect() before that turn stops the pending sign-in, since the posted task checks
 * connecting first.
 */
public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";

    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        failedListener = builder.failedListener;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting)
                    return;
                connecting = false;
                connected = true;
                Log.i(TAG, "signed in");
                if (connectionCallbacks != null)
                    connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        Log.i(TAG, "disconnected");
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
