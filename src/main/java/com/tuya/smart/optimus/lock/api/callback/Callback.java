/*
 * Generic result hook: success delivers a T, failure delivers two strings.
 */
package com.tuya.smart.optimus.lock.api.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
