// Stand-in for the vendor lock SDK's SetLockTimeCallback: the simulated lock in TTLockClient answers setLockTime through it.
package com.ttlock.bl.sdk.callback;

public interface SetLockTimeCallback extends LockCallback {
    void onSetTimeSuccess();
}
