// Stand-in for the vendor lock SDK's GetOperationLogCallback: the simulated lock in TTLockClient answers getOperationLog through it.
package com.ttlock.bl.sdk.callback;

public interface GetOperationLogCallback extends LockCallback {
    void onGetLogSuccess(String operateLog);
}
