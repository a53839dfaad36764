// Stand-in for the vendor lock SDK's ResetLockCallback: the simulated lock in TTLockClient answers resetLock through it.
package com.ttlock.bl.sdk.callback;

public interface ResetLockCallback extends LockCallback {
    void onResetLockSuccess();
}
