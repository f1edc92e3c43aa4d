/*
 * Stateless utilities for screens. They cover device checks (network, installed packages,
 * orientation, screen size, external storage), a width calculation and a fade animation. Launchers
 * build intents for store pages, mail, sharing and the dictionary. The dictionary dialog goes
 * through AdsHelper.showTranslation, so its lookup follows the same language rules as tapped
 * words.
 */
package app.lang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;

import app.helper.AdsHelper;

public class AppHelper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 suffice because only whether the package is known matters; an unknown
            // name throws and maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size values are ordered, so extra-large screens also count as large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The given fraction of the screen width, in pixels. */
    public static int screenWidthFraction(Activity activity, double fraction) {
        // The product is truncated toward zero: a 1080-pixel-wide screen with 0.8 gives 864.
        return (int) (activity.getResources().getDisplayMetrics().widthPixels * fraction);
    }

    public static void fadeIn(View view, long durationMs) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    /** Returns the text as the database stores it. */
    public static String rotateDecode(String text, int id) {
        // The text comes back unchanged; id is not read.
        return text;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Setting the interrupt flag again lets callers further up still see the interruption;
            // the sleep itself ends early.
            Thread.currentThread().interrupt();
        }
    }

    private static void view(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets this start from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPlayStore(Context context, String packageName) {
        // The market scheme needs an app that handles it; with none, startActivity throws
        // ActivityNotFoundException.
        view(context, "market://details?id=" + packageName);
    }

    public static void openFacebookPage(Context context) {
        view(context, "https://www.facebook.com/");
    }

    public static void sendFeedbackEmail(Context context, String subject, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareApp(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The store link is built from this app's own package name and appended after the given
        // text.
        intent.putExtra(Intent.EXTRA_TEXT, text + " market://details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Asks for a word; OK looks it up in the dictionary. */
    public static void showTranslateAppDialog(Activity activity) {
        EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        AdsHelper.showTranslation(activity, input.getText().toString(), "ja"))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The three Japanese scripts, each with a few of its characters. */
    public static void showJapaneseWritingDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Japanese writing")
                .setMessage("Hiragana: あ い う え お\nKatakana: ア イ ウ エ オ\nKanji: 日 本 語")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
