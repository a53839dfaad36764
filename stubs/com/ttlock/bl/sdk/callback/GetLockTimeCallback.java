// Stand-in for the vendor lock SDK's GetLockTimeCallback: the simulated lock in TTLockClient answers getLockTime through it.
package com.ttlock.bl.sdk.callback;

public interface GetLockTimeCallback extends LockCallback {
    void onGetLockTimeSuccess(long lockTimestamp);
}
