// Stand-in for the vendor gateway SDK's DfuCallback: how GatewayDfuClient reports a firmware update.
package com.ttlock.bl.sdk.gateway.callback;

public interface DfuCallback {
    void onDfuSuccess(String deviceAddress);
    void onDfuAborted(String deviceAddress);
    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);
    void onError();
}
