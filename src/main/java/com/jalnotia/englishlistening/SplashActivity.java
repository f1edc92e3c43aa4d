/*
 * Starts the app: counts the launch, initializes mobile ads, sets a default language, and connects
 * billing to restore the remove-ads flag from owned purchases. Two seconds later a Timer posts to
 * navigationHandler, which asks for storage permission on devices before Android 10. It then runs
 * CategoryLoadTask action 4 and opens HomeActivity when that task reports back. The permission
 * result re-enters checkStorageAndLoad, and storagePermissionAsked makes sure the request is shown
 * only once.
 */
package com.jalnotia.englishlistening;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.initialization.InitializationStatus;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.jalnotia.japaneselistening.R;
import com.google.android.gms.ads.MobileAds;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;

import androidx.core.app.ActivityCompat;
import app.lang.AppHelper;
import app.lang.CategoryQuery;
import app.lang.LocaleUtils;
import app.task.CategoryLoadTask;
import prefs.LanguagePrefs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends Activity{
    /**
     * Created with the activity on the main thread, so onSplashDelay runs there even though the
     * Timer fires on a background thread.
     */
    Handler navigationHandler = new Handler(
            (msg) -> onSplashDelay(msg)
    );
    BillingClient billingClient;
    /** Set once the storage permission has been asked for, so a denial goes on without it. */
    boolean storagePermissionAsked;

    /**
     * Owned one-time purchases are delivered to onPurchasesQueried.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(
                "inapp",
                (billingResult, purchases) ->
                        onPurchasesQueried(billingResult, purchases)
        );
    }

    private void startBillingConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Purchases are only queried after a successful setup; otherwise the stored
                // remove-ads flag keeps its previous value.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * A purchased but unacknowledged purchase gets the flag only after the acknowledgement
     * succeeds, while an acknowledged one sets it at once. Other states are not handled here.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(
                        params,
                        billingResult -> onAcknowledged(billingResult)
                );
            } else {
                LanguagePrefs.setRemoveAds(this, true);
            }
        }
    }

    /**
     * No purchase flow is launched from this screen, so purchase updates are ignored.
     */
    private static void onPurchaseUpdate(BillingResult billingResult, List<Purchase> purchases) {

    }

    /**
     * On OK the stored flag becomes true if any returned purchase lists the product, whatever its
     * state, and false otherwise. A failed query leaves the flag untouched.
     */
    private void onPurchasesQueried(BillingResult billingResult,
                                    List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            boolean isRemoveAds = false;

            for (Purchase purchase : purchases) {

                if (purchase.getSkus().contains("com.jalnotia.japaneselistening.product")) {

                    handlePurchase(purchase);
                    isRemoveAds = true;
                }
            }

            LanguagePrefs.setRemoveAds(this, isRemoveAds);
        }
    }

    private void onAcknowledged(BillingResult billingResult) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LanguagePrefs.setRemoveAds(this, true);
        }
    }

    /**
     * Runs about 2 s after onCreate, through the Timer message.
     */
    private boolean onSplashDelay(Message msg) {
        checkStorageAndLoad();
        return false;
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    /**
     * Any message from the load task, whatever its content, leads to the home screen.
     */
    private boolean onLoadFinished(Message msg) {
        openHome();
        return false;
    }


    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        // Finishing the splash keeps it out of the back stack.
        finish();
    }

    /**
     * Before Android 10, write permission is requested once with code 110 and the method returns.
     * onRequestPermissionsResult calls it again, and because storagePermissionAsked is then true,
     * loading goes on even if permission was denied.
     */
    private void checkStorageAndLoad() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int permissionCheck = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );

            if (permissionCheck != PackageManager.PERMISSION_GRANTED && !storagePermissionAsked) {
                storagePermissionAsked = true;
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        110
                );
                return;
            }
        }

        // Action 4 is sent with no parameter; completion goes to onLoadFinished.
        CategoryQuery query = new CategoryQuery();
        query.setAction(4);

        CategoryLoadTask categoryTask = new CategoryLoadTask(
                SplashActivity.this,
                new Handler((msg) -> onLoadFinished(msg)),
                query
        );

        categoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Reads the stored launch count and saves it plus one.
        LanguagePrefs.setLaunchCount(this, LanguagePrefs.getLaunchCount(this) + 1);
        MobileAds.initialize(this, status -> {
            onAdsInitialized(status);
        });

        AppHelper.fadeIn(findViewById(R.id.lnSplash), 200);

        LocaleUtils.initLanguageIfUnset(this);
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) ->
                        onPurchaseUpdate(billingResult, purchases))
                .enablePendingPurchases()
                .build();

        startBillingConnection();

        // Navigation is delayed by 2 s. The Timer thread only sends an empty message, leaving the
        // work to the main-thread handler.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                navigationHandler.sendEmptyMessage(0);
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        // The grant results are not read; checkStorageAndLoad checks the permission again itself.
        if (requestCode == 110) {
            checkStorageAndLoad();
        }
    }
}
