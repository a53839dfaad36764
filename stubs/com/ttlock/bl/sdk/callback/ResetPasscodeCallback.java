// Stand-in for the vendor lock SDK's ResetPasscodeCallback: the simulated lock in TTLockClient answers resetPasscode through it.
package com.ttlock.bl.sdk.callback;

public interface ResetPasscodeCallback extends LockCallback {
    void onResetPasscodeSuccess(String lockData);
}
