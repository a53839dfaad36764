// Stand-in for the vendor lock SDK's GetAllValidFingerprintCallback: the simulated lock in TTLockClient answers getAllValidFingerprints through it.
package com.ttlock.bl.sdk.callback;

public interface GetAllValidFingerprintCallback extends LockCallback {
    void onGetAllFingerprintsSuccess(String fingerprintList);
}
