// Stand-in for the vendor gateway SDK's InitGatewayCallback: how GatewayClient answers initGateway.
package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;

public interface InitGatewayCallback {
    void onInitGatewaySuccess(DeviceInfo deviceInfo);
    void onFail(GatewayError error);
}
