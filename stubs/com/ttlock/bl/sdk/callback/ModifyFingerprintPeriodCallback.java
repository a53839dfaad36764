// Stand-in for the vendor lock SDK's ModifyFingerprintPeriodCallback: the simulated lock in TTLockClient answers modifyFingerprintValidityPeriod through it.
package com.ttlock.bl.sdk.callback;

public interface ModifyFingerprintPeriodCallback extends LockCallback {
    void onModifyPeriodSuccess();
}
