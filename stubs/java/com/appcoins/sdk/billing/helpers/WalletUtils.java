// Stand-in for the AppCoins wallet helper: it keeps the context it is given.
package com.appcoins.sdk.billing.helpers;

import android.content.Context;

public class WalletUtils {
    private static Context context;

    public static void setContext(Context context) {
        WalletUtils.context = context;
    }
}
