// Stand-in for the vendor lock SDK's SetPassageModeCallback: the simulated lock in TTLockClient answers setPassageMode through it.
package com.ttlock.bl.sdk.callback;

public interface SetPassageModeCallback extends LockCallback {
    void onSetPassageModeSuccess();
}
