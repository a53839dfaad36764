// Stand-in for the vendor lock SDK's GetAllValidPasscodeCallback: the simulated lock in TTLockClient answers getAllValidPasscodes through it.
package com.ttlock.bl.sdk.callback;

public interface GetAllValidPasscodeCallback extends LockCallback {
    void onGetAllValidPasscodeSuccess(String passcodeList);
}
