// Stand-in for the vendor lock SDK's SetAutoLockingPeriodCallback: the simulated lock in TTLockClient answers setAutomaticLockingPeriod through it.
package com.ttlock.bl.sdk.callback;

public interface SetAutoLockingPeriodCallback extends LockCallback {
    void onSetAutoLockingPeriodSuccess();
}
