/*
 * Hosts the libGDX game in a full-screen landscape activity and connects it to Android services:
 * Play Games sign-in with its leaderboards and achievements, an interstitial ad, in-app billing
 * for an ad-removal item, and analytics events. onCreate builds the game and hands it a
 * CoreInterface whose callbacks reach back into this activity. It then sets up the Play client,
 * billing and the ad, in that order. State shared across launches lives in Preferences: the
 * ad-removal flag gates ad loading and buying, the play-game flag decides whether to connect at
 * start, and a counter spaces out interstitials. Activity results go both to the Play resolution
 * flow and to the billing helper.
 */
package ua.selvevel.helicopter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.math.BigDecimal;
import java.util.Currency;

public class AndroidLauncher extends AndroidApplication {

    private  GameHelicopter gameHelicopter;
    private RelativeLayout layout;
    /**
     * Static and reassigned on each onCreate. The achievements and scores callbacks return early
     * while it is still null.
     */
    public static GoogleApiClient mGoogleApiClient;
    private InterstitialAd mInterstitialAd;
    private final String TAG = AndroidLauncher.class.getSimpleName();

    /**
     * Request code for startResolutionForResult; onActivityResult matches it to end the resolution
     * in progress.
     */
    protected static final int REQUEST_CODE_RESOLUTION = 10;
    private static final String KEY_IN_RESOLUTION = "is_in_resolution";

    /**
     * True while a Play Services resolution activity is showing, so a repeated connection failure
     * does not launch a second one. It is saved in onSaveInstanceState and restored in onCreate,
     * so the guard survives recreation.
     */
    private boolean mIsInResolution; // saved across activity recreation
    /**
     * Created with the activity on the main thread. onAdsShow posts its ad work here, so that work
     * runs on the main thread rather than on the caller's thread.
     */
    private Handler handler = new Handler();

    /**
     * Billing helper: created in billingInit, and disposed and nulled in onDestroy.
     */
    private IabHelper mHelper;
    /**
     * Passed to launchPurchaseFlow; the helper's handleActivityResult recognises the purchase
     * result by this code.
     */
    private final int RC_REQUEST = 10001; // request code for the purchase flow

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layout = new RelativeLayout(this);

        // Requesting no title must happen before content is set, which is why setContentView comes
        // much later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Immersive sticky mode needs API 19; below that only the fullscreen window flags apply.
        if (Build.VERSION.SDK_INT >= 19){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the system bars come back, seen as the fullscreen bit being cleared,
                    // the same flag set is applied again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        // Accelerometer, compass and gyroscope are disabled in the libGDX configuration, so the
        // backend does not register those sensors.
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useAccelerometer = false;
        configuration.useCompass = false;
        configuration.useGyroscope = false;
        gameHelicopter = new GameHelicopter();
        // Callbacks the game core calls to get Android-side work done: Play Games screens, score
        // submission, ads, purchase and closing.
        gameHelicopter.setCoreInterface(new GameHelicopter.CoreInterface() {
            @Override
            public void onAchiverments() {
                // Without a client nothing happens. With a disconnected client, the tap only
                // starts a connection, so the player must tap again once connected to open the
                // screen.
                if (mGoogleApiClient == null)
                    return;

                if (mGoogleApiClient.isConnected()) {
                    // Request codes 100 and 101 differ from REQUEST_CODE_RESOLUTION, so
                    // onActivityResult passes their results only to the billing helper.
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 101);
                } else {
                    mGoogleApiClient.connect();
                }
            }

            @Override
            public void onScores() {
                if (mGoogleApiClient == null)
                    return;

                if (mGoogleApiClient.isConnected()) {
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 100);
                } else {
                    mGoogleApiClient.connect();
                }
            }

            @Override
            public void onBuy() {
                // Purchase requests are ignored until billing setup has succeeded and set
                // isSetupFinished.
                if (isSetupFinished)
                    buy();
            }

            @Override
            public boolean isBuy() {
                return Preferences.isAdClear(getApplicationContext());
            }

            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onStartGame() {
                Answers.getInstance().logCustom(new CustomEvent("StartGame")
                        .putCustomAttribute("ContentType", "Game"));
            }

            @Override
            public void onGameOver(float score, float distance, int kills) {
                if (!mGoogleApiClient.isConnected())
                    return;

                // The score is scaled by ten and truncated so fractional scores survive as
                // leaderboard integers: a score of 12.37 submits 123. Distance is scaled the same
                // way; kills are submitted unchanged.
                int lScore = (int)(score * 10);
                // All three leaderboards are skipped when the scaled score is zero or less, even
                // if distance or kills are positive.
                if (lScore > 0){
                    Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_score), lScore);
                    Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_score_distance), (int)(distance * 10));
                    Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_score_kills), kills);
                }

                if (kills > 0){
                    // setSteps sets each incremental achievement to this run's count. A value
                    // lower than the stored progress does not lower it, so each achievement
                    // follows the best single run rather than a running total.
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_kill_50_monsters), kills);
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_kill_100_monsters), kills);
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_kill_1000_monsters), kills);
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_kill_10000_monsters), kills);
                }

                // For achievement steps, distance is truncated but not scaled: a distance of 512.8
                // gives 512 steps, while its leaderboard entry is 5128.
                int steps = (int)distance;
                if (steps > 0){
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_distance_of_500), steps);
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_distance_of_1000), steps);
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_distance_of_5000), steps);
                    Games.Achievements.setSteps(mGoogleApiClient, getString(R.string.achievement_distance_of_10000), steps);
                }

                Answers.getInstance().logCustom(new CustomEvent("GameOver")
                        .putCustomAttribute("ContentType", "Game"));
            }

            @Override
            public void onAdsShow() {
                // Owners of ad removal never see interstitials, and the counter stops advancing.
                if (Preferences.isAdClear(getApplicationContext()))
                    return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An ad shows only when the counter reads zero. setAdsCount wraps values
                        // above 2 to 0, so the counter cycles 0, 1, 2, 0 and at most every third
                        // call shows an ad. If no ad is loaded on a zero turn, that turn passes
                        // without one.
                        if (Preferences.getAdsCount(getApplicationContext()) == 0) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                Answers.getInstance().logCustom(new CustomEvent("Interstitial")
                                        .putCustomAttribute("ContentType", "Ads"));
                            }
                        }
                        Preferences.setAdsCount(getApplicationContext(), Preferences.getAdsCount(getApplicationContext()) + 1);
                    }
                });
            }
        });

        // Restores the resolution guard before the Play client is built, so a failure callback
        // after recreation sees the saved value.
        if (savedInstanceState != null)
            mIsInResolution = savedInstanceState.getBoolean(KEY_IN_RESOLUTION, false);

        // The libGDX view is wrapped in a RelativeLayout, which becomes the content view.
        final View view = initializeForView(gameHelicopter, configuration);
        layout.addView(view);
        Preferences.isAdClear(getApplicationContext());

        setContentView(layout);
        // Any exception while building or connecting the client is only printed, and setup
        // continues with billing and ads.
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(AndroidLauncher.this)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int i) {
                            // On suspension the client simply reconnects.
                            mGoogleApiClient.connect();
                        }

                        @Override
                        public void onConnected(Bundle bundle) {
                            // Remembering a successful sign-in makes later launches connect
                            // automatically in onCreate.
                            Preferences.setPlayGame(getApplicationContext(), true);
                            Log.i("PLAY SERVICE", "onConnected");
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.i("PLAY SERVICE", "failed [" + connectionResult.getErrorCode() + "]: " + connectionResult.getErrorMessage());

                            // A failure clears the flag, so the next launch does not auto-connect
                            // until the player opens scores or achievements.
                            Preferences.setPlayGame(getApplicationContext(), false);

                            // For errors that have no resolution, the Play Services error dialog
                            // is shown, and cancelling it retries the connection.
                            if (!connectionResult.hasResolution()) {
                                GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
                                        AndroidLauncher.this, 0,
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                retryConnecting();
                                            }
                                        }).show();
                                return;
                            }

                            // Only one resolution runs at a time; a further failure while one is
                            // showing is ignored.
                            if (mIsInResolution)
                                return;

                            mIsInResolution = true;
                            try {
                                // The outcome returns to onActivityResult under
                                // REQUEST_CODE_RESOLUTION. If the intent cannot be sent,
                                // retryConnecting clears the guard and starts a new connection.
                                connectionResult.startResolutionForResult(AndroidLauncher.this, REQUEST_CODE_RESOLUTION);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e("PLAY SERVICE", "Exception while starting resolution activity", e);
                                retryConnecting();
                            }
                        }
                    })
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .setViewForPopups(getWindow().getDecorView())
                    .build();

            // Connects at start only if the last attempt succeeded. On a first launch the flag
            // defaults to false, so sign-in waits until the player opens scores or achievements.
            if (Preferences.isPlayGame(getApplicationContext()))
                mGoogleApiClient.connect();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Billing setup is asynchronous; purchases are accepted only after its listener reports
        // success.
        billingInit();

        // The same request object is reused for every reload after an ad closes.
        final AdRequest adRequestInterstitial = new AdRequest.Builder()
                .addTestDevice("A0FCDF9C95C8CBB5A131AB5FB9C3A86A")
                .addTestDevice("97EC22F204E3CCD4B8CA316ABB2C65C0")
                .addTestDevice("81D2DD9D8D2D38F8C7B3CE6034B479BB")
                .addTestDevice("7648DBE87B0EA19D826A9C3C2B844C75")
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is dismissed, so one is usually ready when the
                // counter next reaches zero.
                mInterstitialAd.loadAd(adRequestInterstitial);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("mInterstitialAd", "onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("mInterstitialAd", "onAdLoaded");
            }
        });
        // The first load is skipped for owners of ad removal. Since later loads only follow a
        // closed ad, no ad is fetched for them at all.
        if (!Preferences.isAdClear(getApplicationContext()))
            mInterstitialAd.loadAd(adRequestInterstitial);

        try {
            // Raises the priority of the calling thread; any failure to do so is ignored.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }catch (Exception e){}

        Answers.getInstance().logCustom(new CustomEvent("StartApp")
                .putCustomAttribute("ContentType", "App"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events reach the game only after its create has built the client interface;
        // before that the getter returns null.
        if (gameHelicopter.getClientInterface() != null)
            gameHelicopter.getClientInterface().onResume();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity. It only tells the game to pause, and leaving the app
        // is left to the onClose callback.
        if (gameHelicopter.getClientInterface() != null)
            gameHelicopter.getClientInterface().onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs, ads or other windows, so immersive mode is applied again in
        // case the system showed the bars.
        if (Build.VERSION.SDK_INT >= 19) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameHelicopter.getClientInterface() != null)
            gameHelicopter.getClientInterface().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects but keeps the static reference; a new onCreate builds a fresh client.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        if (mHelper != null)
            mHelper.dispose();
        // Nulled after dispose so the reference no longer points at a disposed helper.
        mHelper = null;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IN_RESOLUTION, mIsInResolution);
    }

    /**
     * Clears the resolution guard, then connects unless a connection is already in progress, so no
     * second connect call is made.
     */
    private void retryConnecting() {
        mIsInResolution = false;
        if (!mGoogleApiClient.isConnecting())
            mGoogleApiClient.connect();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // Only a successful resolution triggers a reconnect. A cancelled one just clears the guard
        // and leaves the client disconnected.
        if (requestCode == REQUEST_CODE_RESOLUTION) {
            mIsInResolution = false;
            if (responseCode == RESULT_OK) {
                retryConnecting();
            }
        }

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, responseCode, intent)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    private void billingInit(){
        // The helper is built with the string resource base; setup then runs in the background and
        // reports to the listener below.
        mHelper = new IabHelper(this, getString(R.string.base));
        mHelper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // If setup fails, isSetupFinished stays false, so onBuy does nothing for the rest
                // of this activity's life.
                if (!result.isSuccess()) {
                    return;
                }
                // Success enables purchases and then queries owned items to restore the ad-removal
                // flag.
                isSetupFinished = true;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    private boolean isSetupFinished = false;
    private void buy() {
        // Starts the purchase flow for the ad_clear SKU only if it is not already owned. The
        // result arrives in mPurchaseFinishedListener through onActivityResult with RC_REQUEST.
        if (!Preferences.isAdClear(getApplicationContext())) {
            mHelper.launchPurchaseFlow(this, getString(R.string.ad_clear), RC_REQUEST,
                    mPurchaseFinishedListener, "");
        } else {
            isHideAd();
        }
    }

    /**
     * Restores ownership after each successful setup: if the inventory holds the ad_clear
     * purchase, the flag is written to Preferences, so cleared data or a reinstall regains ad-free
     * mode. A missing purchase never clears the flag.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        private static final String TAG = "QueryInventoryFinished";

        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            Purchase adClearPurchase = inventory.getPurchase(getString(R.string.ad_clear));
            if (adClearPurchase != null){
                if (verifyDeveloperPayload(adClearPurchase))
                    Preferences.setAdClear(getApplicationContext(), verifyDeveloperPayload(adClearPurchase));
            }

            if (adClearPurchase != null && verifyDeveloperPayload(adClearPurchase)){
                isHideAd();
            }

        }
    };

    /**
     * Handles the result of launchPurchaseFlow. Failures return silently, and a successful
     * ad_clear purchase sets the flag and logs a purchase event.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // Only the ad_clear SKU changes state; any other SKU is logged as successful but
            // otherwise ignored.
            if (purchase.getSku().equals(getString(R.string.ad_clear))) {
                Log.d(TAG, "Purchase for disabling ads done. Congratulating user.");
                Preferences.setAdClear(getApplicationContext(), true);

                // The analytics event records a fixed price of 1 in USD, whatever amount the store
                // charged.
                Answers.getInstance().logPurchase(new PurchaseEvent()
                        .putItemPrice(BigDecimal.valueOf(1))
                        .putCurrency(Currency.getInstance("USD"))
                        .putItemName(getString(R.string.menu_remove_ads))
                        .putItemType("Ads")
                        .putItemId(purchase.getSku())
                        .putSuccess(true));

                isHideAd();

            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    private void isHideAd(){
        Log.i("isHideAd", "PreferencesHelper.isAdsDisabled() = " + Preferences.isAdClear(getApplicationContext()));
        if (Preferences.isAdClear(getApplicationContext()))
            return;
    }
}
