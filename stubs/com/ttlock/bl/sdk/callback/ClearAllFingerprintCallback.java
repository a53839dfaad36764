// Stand-in for the vendor lock SDK's ClearAllFingerprintCallback: the simulated lock in TTLockClient answers clearAllFingerprints through it.
package com.ttlock.bl.sdk.callback;

public interface ClearAllFingerprintCallback extends LockCallback {
    void onClearAllFingerprintSuccess();
}
