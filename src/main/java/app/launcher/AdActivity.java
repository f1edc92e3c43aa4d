/*
 * Base Activity that sets the music volume stream and app language on create and starts Mobile
 * Ads. On each start it fills the shared AppRegistry entry list in the background if it is empty.
 * loadInterstitial may request an interstitial, and its callback stores the result in
 * interstitialAd. finish, which back presses also route to, calls showInterstitial, which uses
 * that ad only when online, ads are not removed and one is held.
 */
package app.launcher;

import android.app.Activity;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.initialization.InitializationStatus;

import com.jalnotia.japaneselistening.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import h3.a_2;

import java.util.ArrayList;
import java.util.List;

import apps.AppEntry;
import apps.AppRegistry;
import apps.LoadEntriesTask;
import prefs.LanguagePrefs;
import app.lang.AppHelper;
import app.lang.CategoryQuery;
import app.lang.LocaleUtils;
import app.lang.RandomUtils;

public class AdActivity extends Activity {
    /**
     * Set by loadInterstitial; only when true can a load be requested.
     */
    protected boolean adEnabledFlag = false;
    protected boolean adRequestedFlag = false;
    /**
     * Null until a load succeeds, and reset to null when a later load fails.
     */
    private a_2 interstitialAd;

    private void loadEntries() {
        // The list is static and shared, so entries loaded by any activity skip this load.
        if(AppRegistry.entries != null && AppRegistry.entries.size() > 0)
            return;
        CategoryQuery query = new CategoryQuery();
        query.setParam(0);
        LoadEntriesTask task = new LoadEntriesTask(
            this,
            new Handler(msg -> handleEntriesMessage(msg)),
            query);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Assumes getResult() returns an ArrayList; any other List type makes this cast throw.
     * Returning false lets the Handler run its own handleMessage too.
     */
    private static boolean handleEntriesMessage(Message msg) {
        CategoryQuery query = (CategoryQuery)msg.obj;
        List<AppEntry> list = query.getResult();
        AppRegistry.entries = (ArrayList<AppEntry>)list;
        return false;
    }

    private static void onAdInitialized(InitializationStatus initStatus) {
    }

    @Override
    public void finish() {
        // The interstitial is requested before super.finish so it appears as this screen closes.
        // Both branches end the activity.
        if(AppHelper.isNetworkAvailable(this)) {
            showInterstitial();
            super.finish();
        } else {
            super.finish();
        }
    }

    public void showInterstitial() {
        if(AppHelper.isNetworkAvailable(this) == false)
            return;
        if(LanguagePrefs.isAdsRemoved(this))
            return;
        // Nothing is shown until a load callback has delivered an ad.
        if(interstitialAd != null) {
            interstitialAd.e(this);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys then adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LocaleUtils.applyLanguage(this);

        // The initialization status is ignored.
        MobileAds.initialize(this, initStatus -> onAdInitialized(initStatus));
    }

    @Override
    protected void onStart() {
        loadEntries();
        super.onStart();
    }

    protected void loadInterstitial(boolean immediate, boolean adEnabledFlag, boolean adRequestedFlag) {
        // With ads removed, the stored flags keep their earlier values and nothing is requested.
        if(LanguagePrefs.isAdsRemoved(this))
            return;
        this.adEnabledFlag = adEnabledFlag;
        this.adRequestedFlag = adRequestedFlag;
        // Only some calls load an ad
        if((adEnabledFlag) && (RandomUtils.randomInRange(0,9) >= 6)){
            // Extras bundle passed to the AdMob adapter.
            Bundle extras = new Bundle();
            // A request is built only when adEnabledFlag is true and the random draw passes, e.g.
            // a draw of 5 skips loading and 6 proceeds.
            com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            a_2.b(
                this,
                getString(R.string.admob_id_interstitial),
                request,
                new h3.b_2() {
                    @Override
                    public void a(w2.l_2 loadError) {
                        // A failed load discards any ad held from an earlier success.
                        interstitialAd = null;
                    }

                    @Override
                    public void b(a_2 ad) {
                        // A new ad replaces any previously stored one.
                        interstitialAd = ad;
                    }
                }
            );
        }
    }
}
