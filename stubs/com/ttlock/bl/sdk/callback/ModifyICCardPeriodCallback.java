// Stand-in for the vendor lock SDK's ModifyICCardPeriodCallback: the simulated lock in TTLockClient answers modifyICCardValidityPeriod through it.
package com.ttlock.bl.sdk.callback;

public interface ModifyICCardPeriodCallback extends LockCallback {
    void onModifyICCardPeriodSuccess();
}
