// Stand-in for the vendor gateway SDK's ScanGatewayCallback: how GatewayClient reports the gateway it finds.
package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

public interface ScanGatewayCallback {
    void onScanGatewaySuccess(ExtendedBluetoothDevice device);
    void onScanFailed(int errorCode);
}
