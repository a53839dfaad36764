// Stand-in for the vendor lock SDK's ResetKeyCallback: the simulated lock in TTLockClient answers resetEkey through it.
package com.ttlock.bl.sdk.callback;

public interface ResetKeyCallback extends LockCallback {
    void onResetKeySuccess(String lockData);
}
