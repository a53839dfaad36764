// Stand-in for the vendor gateway SDK's GatewayDfuClient: a firmware update of the simulated gateway in
// GatewayClient, reported step by step through the callback.
package com.ttlock.bl.sdk.gateway.api;

import android.content.Context;

import com.ttlock.bl.sdk.gateway.callback.DfuCallback;

public class GatewayDfuClient {
    private static final GatewayDfuClient DEFAULT = new GatewayDfuClient();

    public static GatewayDfuClient getDefault() {
        return DEFAULT;
    }

    public void startDfu(Context context, String clientId, String accessToken, int gatewayId, String mac, DfuCallback callback) {
        if (!GatewayClient.ADDRESS.equals(mac) || clientId == null || clientId.isEmpty()
                || accessToken == null || accessToken.isEmpty()) {
            callback.onError();
            return;
        }
        // Real progress arrives over time; here it is immediate.
        for (int part = 1; part <= 2; part++) {
            callback.onProgressChanged(mac, 50 * part, 1f, 1f, part, 2);
        }
        callback.onDfuSuccess(mac);
    }
}
