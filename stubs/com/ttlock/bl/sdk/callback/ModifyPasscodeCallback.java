// Stand-in for the vendor lock SDK's ModifyPasscodeCallback: the simulated lock in TTLockClient answers modifyPasscode through it.
package com.ttlock.bl.sdk.callback;

public interface ModifyPasscodeCallback extends LockCallback {
    void onModifyPasscodeSuccess();
}
