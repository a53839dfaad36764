// Stand-in for the vendor lock SDK's ClearPassageModeCallback: the simulated lock in TTLockClient answers clearPassageMode through it.
package com.ttlock.bl.sdk.callback;

public interface ClearPassageModeCallback extends LockCallback {
    void onClearPassageModeSuccess();
}
