// Stand-in for the vendor lock SDK's PassageModeType: the kind of repeat a passage mode has.
package com.ttlock.bl.sdk.entity;

public enum PassageModeType {
    Weekly
}
