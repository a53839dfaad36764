// Stand-in for the vendor gateway SDK's ScanWiFiByGatewayCallback: how GatewayClient reports the networks it sees.
package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.gateway.model.GatewayError;
import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.util.List;

public interface ScanWiFiByGatewayCallback {
    void onScanWiFiByGateway(List<WiFi> wiFis);
    void onScanWiFiByGatewaySuccess();
    void onFail(GatewayError error);
}
