// Stand-in for the host service framework's base class of a service the host loads and starts.
package com.tuya.smart.optimus.sdk;

import android.content.Context;

public abstract class AbstractOptimusManager {
    public abstract long identifier();

    public abstract String version();

    public abstract void init(Context context);
}
