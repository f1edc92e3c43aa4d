/*
 * Splash screen whose finish picks at most one follow-up screen before closing. A rating screen
 * opens when promotion is off. Otherwise the first registry app that is not installed and was
 * never shown opens a promo screen, and failing that a rating screen opens if the app is not yet
 * rated. When ads are removed or the device is offline it closes without a follow-up.
 * scheduleEntryLoad fills the shared AppRegistry list after a delay, and the Handler callback
 * stores the loaded result.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.englishlistening.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishlistening.awabeapp.RatingJalnotiaAppActivity;

import java.util.ArrayList;
import java.util.List;

import apps.AppEntry;
import apps.AppRegistry;
import apps.LoadEntriesTask;
import base.BaseActivity;
import prefs.LanguagePrefs;
import app.lang.AppHelper;
import app.lang.CategoryQuery;

public class SplashActivity extends BaseActivity {

    /**
     * Scans entries in list order and returns the first one not installed whose show count is
     * below 1. A count of 0 qualifies and 1 does not.
     */
    private AppEntry findUninstalledEntry(Context context) {
        if(AppRegistry.entries == null || AppRegistry.entries.size() == 0) return null;
        for(AppEntry entry : AppRegistry.entries) {
            if(AppHelper.isAppInstalled(context, entry.getPackageName()) == false) {
                int clickCount = LanguagePrefs.getAppShowCount(context, entry.getPackageName());
                if(clickCount < 1)
                    return entry;
            }
        }
        return null;
    }

    /**
     * Runs on the looper of the thread that created the Handler in loadEntries.
     */
    private static boolean handleEntriesMessage(Message msg) {
        CategoryQuery query = (CategoryQuery)msg.obj;
        List<AppEntry> list = query.getResult();
        // Assumes getResult() returns an ArrayList; any other List type makes this cast throw.
        // Returning false lets the Handler run its own handleMessage too.
        AppRegistry.entries = (ArrayList<AppEntry>)list;
        return false;
    }

    /**
     * The emptiness check happens in scheduleEntryLoad before the delay, not here.
     */
    private void loadEntries() {
        CategoryQuery query = new CategoryQuery();
        query.setParam(0);
        LoadEntriesTask task = new LoadEntriesTask(
            this,
            new Handler(msg -> handleEntriesMessage(msg)),
            query);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void scheduleEntryLoad() {
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a looper thread; the load starts 5000 ms later.
        if(AppRegistry.entries == null || AppRegistry.entries.size() <= 0)
            new Handler().postDelayed(() -> loadEntries(), 5000); //5s
    }

    @Override
    public void finish() {
        if(LanguagePrefs.isAdsRemoved(this)) {
            super.finish();
            return;
        }

        if(AppHelper.isNetworkAvailable(this) == false) {
            super.finish();
            return;
        }
        Intent intent;
        // Looked up before the promo check, even when the rating branch ends up taken.
        AppEntry freeAppEntry = findUninstalledEntry(this);
        // Branch order matters: with promotion off, the rating screen opens even if already rated.
        // With promotion on, no candidate and already rated, no screen opens.
        if(AppRegistry.isPromoEnabled(this) == false) {
            intent = new Intent(this, RatingJalnotiaAppActivity.class);
            startActivity(intent);
        } else if(freeAppEntry != null) {
            intent = new Intent(this, AdmodJalnotiaAppActivity.class);
            // Passing the entry as an extra requires AppEntry to be Serializable or Parcelable.
            intent.putExtra("EXTRA_APP_ENTRY", freeAppEntry);
            startActivity(intent);
        } else if(LanguagePrefs.isRated(this) == false) {
            intent = new Intent(this, RatingJalnotiaAppActivity.class);
            startActivity(intent);
        }
        // Reached on every path after at most one startActivity.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back presses go through finish so the follow-up choice still runs.
        finish();
    }

}
