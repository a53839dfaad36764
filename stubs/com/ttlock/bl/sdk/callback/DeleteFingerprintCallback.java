// Stand-in for the vendor lock SDK's DeleteFingerprintCallback: the simulated lock in TTLockClient answers deleteFingerprint through it.
package com.ttlock.bl.sdk.callback;

public interface DeleteFingerprintCallback extends LockCallback {
    void onDeleteFingerprintSuccess();
}
