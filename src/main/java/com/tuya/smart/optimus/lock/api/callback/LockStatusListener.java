/*
 * Single boolean callback; the interface does not say what true means.
 */
package com.tuya.smart.optimus.lock.api.callback;

public interface LockStatusListener {
    /*状态有变化*/
    void onStatusChanged(boolean status);

}
