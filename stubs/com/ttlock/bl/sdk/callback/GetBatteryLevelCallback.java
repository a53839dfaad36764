// Stand-in for the vendor lock SDK's GetBatteryLevelCallback: the simulated lock in TTLockClient answers getBatteryLevel through it.
package com.ttlock.bl.sdk.callback;

public interface GetBatteryLevelCallback extends LockCallback {
    void onGetBatteryLevelSuccess(int electricQuantity);
}
