/*
 * A dialog-styled screen that sells one in-app product to remove ads. The billing client connects
 * in onCreate; the purchase button queries the product's details and launches the purchase flow
 * for it. Results reach onPurchasesUpdated, which acknowledges each purchased but unacknowledged
 * purchase. A successful acknowledgement stores the remove-ads flag and restarts the app. The
 * connection ends in onDestroy.
 */
package com.jalnotia.englishlistening;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.jalnotia.japaneselistening.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;

import app.lang.AppHelper;
import app.lang.LocaleUtils;
import prefs.LanguagePrefs;

import java.util.ArrayList;
import java.util.List;

public class RemoveAdsActivity extends Activity {

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleUtils.applyLanguage(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_remove_ads);

        // The window is 90% of the screen width and as tall as its content.
        getWindow().setLayout(
                AppHelper.screenWidthFraction(this, 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touching outside does not close the dialog; only the cancel button does.
        setFinishOnTouchOutside(false);

        findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.btn_purchase).setOnClickListener(this::onPurchaseClick);

        // The listener receives the outcome of every purchase flow launched through this client.
        billingClient = BillingClient.newBuilder(this)
                .setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases))
                .enablePendingPurchases()
                .build();

        connectBilling();
    }

    // ================= BILLING =================

    private void connectBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // SUCCESS / ERROR không xử lý đặc biệt
            }

            @Override
            public void onBillingServiceDisconnected() {
                // SERVICE_DISCONNECTED: không reconnect
            }
        });
    }

    /**
     * With OK and a purchase list, each purchase is handled. A cancel shows "Purchase canceled".
     * Any other code, or OK with a null list, shows the debug message after "Error: ".
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

        } else {
            String msg = billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED
                    ? "Purchase canceled"
                    : "Error: " + billingResult.getDebugMessage();

            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pending purchases and ones already acknowledged are skipped, so the flag is only stored
     * after a new acknowledgement succeeds.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && !purchase.isAcknowledged()) {

            AcknowledgePurchaseParams params =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(params,
                    billingResult ->
                            onAcknowledged(billingResult));
        }
    }

    /**
     * The flag is stored before the restart, so the restarted app reads it. A failed
     * acknowledgement changes nothing.
     */
    private void onAcknowledged(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LanguagePrefs.setRemoveAds(this, true);
            restartApp();
        }
    }

    // ================= BUTTON =================

    private void onCancelClick(View v) {
        finish();
    }

    private void onPurchaseClick(View v) {
        queryProducts();
    }

    // ================= PRODUCT =================

    private void queryProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("com.jalnotia.japaneselistening.product");

        SkuDetailsParams params =
                SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType("inapp")
                        .build();

        billingClient.querySkuDetailsAsync(params,
                (billingResult, skuDetailsList) ->
                        launchPurchaseFlow("com.jalnotia.japaneselistening.product",
                                billingResult, skuDetailsList));
    }

    /**
     * Launches the purchase flow for each returned detail whose id matches sku. An OK result with
     * an empty list does nothing, and a failed query shows a toast.
     */
    private void launchPurchaseFlow(String sku,
                                    BillingResult billingResult,
                                    List<SkuDetails> skus) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skus != null) {

            for (SkuDetails detail : skus) {
                if (detail.getSku().equals(sku)) {

                    BillingFlowParams flow =
                            BillingFlowParams.newBuilder()
                                    .setSkuDetails(detail)
                                    .build();

                    billingClient.launchBillingFlow(this, flow);
                }
            }
        } else {
            Toast.makeText(this,
                    "Unable to retrieve product details",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private void restartApp() {
        // On Android 10 and above, every activity of the task is finished and the launcher intent
        // is started directly. On older versions, HomeActivity is scheduled through AlarmManager
        // to open 100 ms from now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent launchIntent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            finishAffinity();
            startActivity(launchIntent);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            PendingIntent pending = PendingIntent.getActivity(
                    this,
                    5749329,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );
            AlarmManager manager = (AlarmManager)
                    getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC,
                    System.currentTimeMillis() + 100,
                    pending);
        }

        // Ends the process in both branches; the next launch starts with a fresh process.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection opened in onCreate.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
