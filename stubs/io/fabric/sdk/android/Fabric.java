// Stand-in for Fabric (io.fabric.sdk.android): a no-op that keeps the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(kits);
        return instance;
    }
}
