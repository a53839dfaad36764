// Stand-in for the vendor lock SDK's CreateCustomPasscodeCallback: the simulated lock in TTLockClient answers createCustomPasscode through it.
package com.ttlock.bl.sdk.callback;

public interface CreateCustomPasscodeCallback extends LockCallback {
    void onCreateCustomPasscodeSuccess(String lockData);
}
