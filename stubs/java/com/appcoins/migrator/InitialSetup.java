// Stand-in for the AppCoins proof-of-attention start: it keeps the context and logs the start.
package com.appcoins.migrator;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class InitialSetup {
    private static Context context;

    public static void startPOA(Application application, Context context) {
        InitialSetup.context = context;
        Log.i("InitialSetup", "PoA started");
    }
}
