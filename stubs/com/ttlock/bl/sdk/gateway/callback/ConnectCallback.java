// Stand-in for the vendor gateway SDK's ConnectCallback: how GatewayClient answers connectGateway.
package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

public interface ConnectCallback {
    void onConnectSuccess(ExtendedBluetoothDevice device);
    void onDisconnected();
}
