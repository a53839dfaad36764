// Stand-in for the vendor lock SDK's AddFingerprintCallback: the simulated lock in TTLockClient answers addFingerprint through it.
package com.ttlock.bl.sdk.callback;

public interface AddFingerprintCallback extends LockCallback {
    void onEnterAddMode(int totalCount);
    void onCollectFingerprint(int currentCount);
    void onAddFingerpintFinished(long fingerprintNum);
}
