/*
 * Checks the launcher's Android side: what start-up logs and shows, how the menu buttons reach
 * Play Games and billing, and how sign-in failures and the lifecycle are handled. Most tests build
 * a full Device. The billing test stops at create so that set-up, which runs from the main looper,
 * is still pending. The Play Games and ad-clear preferences set before start decide whether the
 * client connects at once and whether an interstitial loads. Results are read from log tags, from
 * activities started for a result and from the static client.
 */
package ua.selvevel.helicopter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import ua.selvevel.helicopter.scene.StateMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.helicopter.Device.MENU_ACHIEVEMENTS;
import static ua.selvevel.helicopter.Device.MENU_CLOSE;
import static ua.selvevel.helicopter.Device.MENU_PLAY;
import static ua.selvevel.helicopter.Device.MENU_REMOVE_ADS;
import static ua.selvevel.helicopter.Device.MENU_SCORE;
import static ua.selvevel.helicopter.Device.PANEL_PLAY;
import static ua.selvevel.helicopter.Device.logs;

/** The app around the game: start, menu buttons, Play Games sign-in, billing set-up, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTheMenuAndSetsUpTheServices() {
        Device device = new Device();

        assertTrue(device.scene() instanceof StateMenu);
        for (float[] place : new float[][]{MENU_PLAY, MENU_SCORE, MENU_ACHIEVEMENTS, MENU_REMOVE_ADS, MENU_CLOSE})
            assertTrue(device.buttonAt(place));
        assertEquals(Collections.singletonList("started with 1 kit(s)"), logs("Fabric"));
        assertTrue(logs("Answers").contains("StartApp {ContentType=App}"));
        assertEquals(Collections.singletonList("onAdLoaded"), logs("mInterstitialAd"));
        assertTrue(logs("QueryInventoryFinished").contains("Query inventory was successful."));
        // With the Play Games preference off, start-up does not sign in.
        assertFalse(AndroidLauncher.mGoogleApiClient.isConnected());
        assertFalse(Preferences.isAdClear(app));
    }

    @Test
    public void startAfterSignInAndPurchaseConnectsAtOnceAndShowsNoAds() {
        Preferences.setPlayGame(app, true);
        Preferences.setAdClear(app, true);
        Device device = new Device();

        // With both preferences set before start, the client is already connected and no
        // interstitial loads.
        assertTrue(AndroidLauncher.mGoogleApiClient.isConnected());
        assertTrue(device.buttonAt(MENU_PLAY));
        assertFalse(device.buttonAt(MENU_REMOVE_ADS));
        assertTrue(logs("mInterstitialAd").isEmpty());
    }

    @Test
    public void aBoughtRemoveAdsIsRestoredFromTheInventory() {
        Device device = new Device();

        // Feeds the inventory listener a reply holding an ad_clear purchase; it must store the
        // ad-free flag.
        device.launcher.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "OK"),
                new Inventory(new Purchase(app.getString(R.string.ad_clear), "")));

        assertTrue(Preferences.isAdClear(app));
    }

    @Test
    public void menuScoreAndAchievementsSignInFirstThenOpenTheirScreens() {
        Device device = new Device();

        // While signed out, the first tap only signs in and records the choice; no screen opens
        // until the second tap.
        device.tap(MENU_SCORE);
        assertTrue(AndroidLauncher.mGoogleApiClient.isConnected());
        assertTrue(Preferences.isPlayGame(app));
        assertNull(shadowOf(device.launcher).getNextStartedActivityForResult());

        device.tap(MENU_SCORE);
        IntentForResult scores = shadowOf(device.launcher).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", scores.intent.getAction());
        assertEquals(100, scores.requestCode);

        device.tap(MENU_ACHIEVEMENTS);
        IntentForResult achievements = shadowOf(device.launcher).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
        // Leaderboards use request code 100 and achievements 101.
        assertEquals(101, achievements.requestCode);
    }

    @Test
    public void removeAdsWaitsForBillingSetUpAndAnUnpaidPurchaseChangesNothing() {
        // Only create has run, so billing set-up is still waiting on the looper and onBuy neither
        // starts nor logs anything.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        GameHelicopter game = ReflectionHelpers.getField(controller.get(), "gameHelicopter");

        game.getCoreInterface().onBuy();
        assertTrue(logs("IabHelper").isEmpty());

        // Idling runs the set-up. After that, onBuy starts the purchase flow, which here logs that
        // no payment was taken and leaves ads on.
        shadowOf(Looper.getMainLooper()).idle();
        game.getCoreInterface().onBuy();
        assertEquals(Collections.singletonList("purchase flow ad_clear: no payment taken"), logs("IabHelper"));
        assertFalse(Preferences.isAdClear(app));
    }

    @Test
    public void menuRemoveAdsStartsThePurchaseAndCloseFinishes() {
        Device device = new Device();

        device.tap(MENU_REMOVE_ADS);
        assertEquals(Collections.singletonList("purchase flow ad_clear: no payment taken"), logs("IabHelper"));
        assertFalse(Preferences.isAdClear(app));
        // An unpaid purchase keeps the remove-ads button, and MENU_CLOSE finishes the activity.
        assertTrue(device.buttonAt(MENU_REMOVE_ADS));

        device.tap(MENU_CLOSE);
        assertTrue(device.launcher.isFinishing());
    }

    @Test
    public void signInFailureWithoutResolutionShowsAnErrorDialogWhoseCancelRetries() {
        new Device();

        // Code 1 without a resolution intent: the launcher shows an error dialog and the
        // preference stays off.
        failedListener().onConnectionFailed(new ConnectionResult(1, null));
        assertFalse(Preferences.isPlayGame(app));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Cancelling the dialog retries sign-in, which succeeds here and sets the preference.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidLauncher.mGoogleApiClient.isConnected());
        assertTrue(Preferences.isPlayGame(app));
    }

    @Test
    public void signInFailureWithResolutionStartsItAndItsOkResultRetries() {
        Device device = new Device();
        Intent resolution = new Intent("sign-in");

        failedListener().onConnectionFailed(new ConnectionResult(4, resolution));
        // A second failure while the first resolution is still pending starts nothing, so only one
        // activity is started.
        failedListener().onConnectionFailed(new ConnectionResult(4, resolution));
        IntentForResult started = shadowOf(device.launcher).getNextStartedActivityForResult();
        assertEquals(resolution, started.intent);
        assertEquals(AndroidLauncher.REQUEST_CODE_RESOLUTION, started.requestCode);
        assertNull(shadowOf(device.launcher).getNextStartedActivityForResult());

        // An OK result for REQUEST_CODE_RESOLUTION reconnects once the looper runs.
        shadowOf(device.launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidLauncher.mGoogleApiClient.isConnected());
    }

    @Test
    public void leavingPausesTheTopSceneAndDestroyReleasesSignInAndBilling() {
        Preferences.setPlayGame(app, true);
        Device device = new Device();
        device.tap(MENU_PLAY);

        device.leave();
        device.comeBack();
        // Leaving mid-game and coming back shows the pause panel, so going to the background
        // pauses the top scene.
        assertTrue(device.buttonAt(PANEL_PLAY));

        // Destroy disconnects the client and disposes the billing helper; the client's log holds
        // exactly sign-in and disconnect.
        device.controller.pause().stop().destroy();
        assertFalse(AndroidLauncher.mGoogleApiClient.isConnected());
        assertEquals(Arrays.asList("signed in", "disconnected"), logs("GoogleApiClient"));
        assertTrue(logs("IabHelper").contains("disposed"));
    }

    private static GoogleApiClient.OnConnectionFailedListener failedListener() {
        // The listener registered on the static client, used to fake connection failures.
        return ReflectionHelpers.getField(AndroidLauncher.mGoogleApiClient, "failedListener");
    }
}
