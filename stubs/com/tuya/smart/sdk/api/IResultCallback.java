// Stand-in for the host home SDK's callback of a call that answers with no value.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
