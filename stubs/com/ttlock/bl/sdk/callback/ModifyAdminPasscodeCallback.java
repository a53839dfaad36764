// Stand-in for the vendor lock SDK's ModifyAdminPasscodeCallback: the simulated lock in TTLockClient answers modifyAdminPasscode through it.
package com.ttlock.bl.sdk.callback;

public interface ModifyAdminPasscodeCallback extends LockCallback {
    void onModifyAdminPasscodeSuccess(String lockData);
}
