// Stand-in for the vendor lock SDK's ClearAllICCardCallback: the simulated lock in TTLockClient answers clearAllICCard through it.
package com.ttlock.bl.sdk.callback;

public interface ClearAllICCardCallback extends LockCallback {
    void onClearAllICCardSuccess();
}
