/*
 * Application entry point. Before calling the base onCreate, it gives WalletUtils the application
 * context and runs InitialSetup.startPOA; afterwards it starts Crashlytics through Fabric.
 * Extending MultiDexApplication lets the app load more than one dex file.
 */
package ua.selvevel.helicopter;

import android.support.multidex.MultiDexApplication;

import com.appcoins.migrator.InitialSetup;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ApplicationGame extends MultiDexApplication {

    @Override
    public void onCreate() {
        setApplicationContextSDK();
        launchPOA();

        super.onCreate();

        Fabric.with(this, new Crashlytics());
    }

    public void launchPOA() {
        InitialSetup.startPOA(this, getApplicationContext());
    }

    public void setApplicationContextSDK() {
        WalletUtils.setContext(getApplicationContext());
    }

}
