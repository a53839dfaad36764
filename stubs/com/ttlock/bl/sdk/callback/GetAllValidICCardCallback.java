// Stand-in for the vendor lock SDK's GetAllValidICCardCallback: the simulated lock in TTLockClient answers getAllValidICCards through it.
package com.ttlock.bl.sdk.callback;

public interface GetAllValidICCardCallback extends LockCallback {
    void onGetAllValidICCardSuccess(String cardList);
}
