// Stand-in for Fabric, which starts the crash-reporting and analytics kits: it logs the start.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", "started with " + kits.length + " kit(s)");
        return new Fabric();
    }
}
