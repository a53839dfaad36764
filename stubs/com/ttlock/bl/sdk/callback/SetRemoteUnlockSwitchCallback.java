// Stand-in for the vendor lock SDK's SetRemoteUnlockSwitchCallback: the simulated lock in TTLockClient answers setRemoteUnlockSwitchState through it.
package com.ttlock.bl.sdk.callback;

public interface SetRemoteUnlockSwitchCallback extends LockCallback {
    void onSetRemoteUnlockSwitchSuccess(String lockData);
}
