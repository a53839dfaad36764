// Stand-in for the vendor lock SDK's ControlLockResult: what the simulated lock hands back after controlLock
// (the plugin reads nothing of it).
package com.ttlock.bl.sdk.entity;

public class ControlLockResult {
}
