// Stand-in for the vendor lock SDK's DeletePasscodeCallback: the simulated lock in TTLockClient answers deletePasscode through it.
package com.ttlock.bl.sdk.callback;

public interface DeletePasscodeCallback extends LockCallback {
    void onDeletePasscodeSuccess();
}
