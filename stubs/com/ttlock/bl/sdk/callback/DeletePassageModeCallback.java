// Stand-in for the vendor lock SDK's DeletePassageModeCallback: the simulated lock in TTLockClient answers deletePassageMode through it.
package com.ttlock.bl.sdk.callback;

public interface DeletePassageModeCallback extends LockCallback {
    void onDeletePassageModeSuccess();
}
