// Stand-in for the vendor lock SDK's GetRemoteUnlockStateCallback: the simulated lock in TTLockClient answers getRemoteUnlockSwitchState through it.
package com.ttlock.bl.sdk.callback;

public interface GetRemoteUnlockStateCallback extends LockCallback {
    void onGetRemoteUnlockSwitchStateSuccess(boolean isOn);
}
