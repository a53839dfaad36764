// Stand-in for the vendor lock SDK's GetPassageModeCallback: the simulated lock in TTLockClient answers getPassageMode through it.
package com.ttlock.bl.sdk.callback;

public interface GetPassageModeCallback extends LockCallback {
    void onGetPassageModeSuccess(String modeList);
}
