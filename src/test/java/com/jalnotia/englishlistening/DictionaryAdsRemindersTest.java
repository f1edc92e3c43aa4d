/*
 * Runs the dictionary lookup, the remove-ads screen, the purchase check, the ad slots of three
 * screens and the two reminder alarms against a local server that each test starts and stops. Most
 * steps click views and then run the main looper, or wait through AppHost, so posted and
 * background work finishes before the asserts. CountingAdLoader replaces AdLoader.loadAd for every
 * test here, and its static count is never reset, so callers compare it before and after an
 * opening. Alarm checks read the shadow AlarmManager, and fire() triggers a receiver's alarm
 * directly.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.*;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.jalnotia.englishlistening.receiver.AlarmLearnLanguageReceiver;
import com.jalnotia.englishlistening.receiver.AlarmReceiver;
import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.japaneselistening.R;

import app.launcher.AdActivity;
import host.AppHost;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import lesson.store.BookmarkDbHelper;
import model.LessonEntry;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import prefs.LanguagePrefs;
import server.StandInServer;

/** The dictionary, remove ads and the purchase check, the ad slots and the reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DictionaryAdsRemindersTest.CountingAdLoader.class)
public class DictionaryAdsRemindersTest {
    /** Counts the native ad loads asked of the ad stand-in, which delivers nothing. */
    @Implements(AdLoader.class)
    public static class CountingAdLoader {
        /**
         * Static and never reset, so it only grows across tests and is read as a difference.
         */
        static int loads;

        @Implementation
        protected void loadAd(AdRequest request) {
            // Only counts; no ad or load callback is ever delivered.
            loads++;
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager, used to list, match and fire the scheduled alarms.
     */
    ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    StandInServer server;

    @Before
    public void startNetwork() throws Exception {
        server = AppHost.startNetwork();
    }

    @After
    public void stopNetwork() {
        server.stop();
    }

    static void click(View view) {
        view.performClick();
        // Runs everything the click posted to the main thread, such as dialog handling and
        // activity starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the activity's views and start-up work exist
        // on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    DictionaryActivity lookUp(String word) {
        // Always looks up Japanese into English; only the word varies.
        return open(DictionaryActivity.class, new Intent(app, DictionaryActivity.class)
                .putExtra("EXTRA_WORD_TRANSLATE", word).putExtra("EXTRA_FROM_TRANSLATE", "ja")
                .putExtra("EXTRA_TO_TRANSLATE", "en"));
    }

    /** Lets worker threads and the stand-in server answer. */
    static void settle() throws InterruptedException {
        // The wait condition turns true only after 700 ms of wall-clock time, so this always waits
        // at least that long.
        long end = System.currentTimeMillis() + 700;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void dictionaryShowsTheWordAndBothTranslationsWithPunctuationRestored() throws Exception {
        DictionaryActivity dictionary = lookUp(" 犬。猫?! ");
        // The two results fill in separately, so the test waits for both before comparing.
        AppHost.waitFor(() -> text(dictionary, R.id.tv_result_google).length() > 0
                && text(dictionary, R.id.tv_result_yandex).length() > 0);
        // The title shows the word trimmed of its outer spaces, and both results keep the sentence
        // punctuation as dog. cat?!
        assertEquals("犬。猫?!", text(dictionary, R.id.txt_example_title));
        assertEquals("dog. cat?!", text(dictionary, R.id.tv_result_google));
        assertEquals("dog. cat?!", text(dictionary, R.id.tv_result_yandex));
        assertEquals(View.GONE, dictionary.findViewById(R.id.pb_dictionary_search).getVisibility());
        dictionary.onTranslateError("2"); // a later Yandex failure keeps the Yandex text
        assertEquals("犬。猫?!", text(dictionary, R.id.txt_example_title));
    }

    @Test
    public void yandexFailureShowsTheErrorTitleAndOfflineNothingIsAsked() throws Exception {
        DictionaryActivity unknown = lookUp("ぬ");
        // ぬ gets an error answer that replaces the title, but the network is still up, so the
        // offline layout stays hidden.
        AppHost.waitFor(() -> text(unknown, R.id.txt_example_title).equals("ERROR TRANSLATE"));
        assertEquals("ERROR TRANSLATE", text(unknown, R.id.txt_example_title));
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_no_internet).getVisibility());
        // A null active network makes the app see itself as offline for the rest of this test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DictionaryActivity offline = lookUp("犬");
        // Settling gives any request time to arrive, and the results must still be empty
        // afterwards.
        settle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_no_internet).getVisibility());
        assertEquals("", text(offline, R.id.tv_result_google) + text(offline, R.id.tv_result_yandex));
    }

    @Test
    public void searchButtonOpensTheWordDialogWhoseOkLooksTheWordUp() {
        DictionaryActivity dictionary = lookUp("犬");
        click(dictionary.findViewById(R.id.btn_open_translate));
        // The search button's dialog view is itself the EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("猫");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // OK starts a new DictionaryActivity carrying the typed word rather than changing the
        // current one.
        Intent next = shadowOf(dictionary).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("猫", next.getStringExtra("EXTRA_WORD_TRANSLATE"));
    }

    @Test
    public void okAndBackCloseTheDictionaryAndCancelTheLookUp() throws Exception {
        List<DictionaryActivity> closed = new ArrayList<>();
        // Saved so the proxy port can be restored afterwards; setProperty rejects null, so the
        // property must already be set.
        String port = System.getProperty("http.proxyPort");
        // A proxy that keeps the requests waiting, then fails them on closing.
        try (ServerSocket stall = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 gave any free loopback port, and the socket never accepts, so connections
            // queue in its backlog of 50. Pointing http.proxyPort at it sends proxied requests
            // there.
            System.setProperty("http.proxyPort", String.valueOf(stall.getLocalPort()));
            closed.add(lookUp("犬"));
            // OK closes the first screen and back closes the second while their lookups are still
            // waiting.
            click(closed.get(0).findViewById(R.id.btnOk));
            closed.add(lookUp("猫"));
            closed.get(1).onBackPressed();
        }
        System.setProperty("http.proxyPort", port);
        settle();
        for (DictionaryActivity dictionary : closed) {
            assertTrue(dictionary.isFinishing());
            // Each title still holds its single-character word, so the lookups that fail after
            // closing never wrote an error title.
            assertTrue(text(dictionary, R.id.txt_example_title).matches("[犬猫]"));
        }
    }

    @Test
    public void purchaseButtonFindsNoProductWithoutAStoreAndCancelCloses() {
        Activity removeAds = open(RemoveAdsActivity.class, null);
        click(removeAds.findViewById(R.id.btn_purchase));
        // No store is reachable in the test runtime, so the product query returns nothing and the
        // screen reports that in a toast.
        assertEquals("Unable to retrieve product details", ShadowToast.getTextOfLatestToast());
        click(removeAds.findViewById(R.id.btn_cancel));
        assertTrue(removeAds.isFinishing());
    }

    /** The test's own answer to SplashActivity's purchase query. */
    static void answer(SplashActivity splash, int code, String... skus) throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : skus) {
            // Each SKU becomes one acknowledged purchase whose JSON names it as productId; no SKUs
            // gives an empty list.
            purchases.add(new Purchase("{\"productId\":\"" + sku + "\",\"acknowledged\":true}", "signature"));
        }
        // onPurchasesQueried is private, so reflection calls it directly with a chosen result
        // code.
        Method callback = SplashActivity.class.getDeclaredMethod("onPurchasesQueried", BillingResult.class, List.class);
        callback.setAccessible(true);
        callback.invoke(splash, BillingResult.newBuilder().setResponseCode(code).build(), purchases);
    }

    @Test
    public void purchaseCheckLeavesAdsOnUnlessTheProductWasBought() throws Exception {
        SplashActivity splash = open(SplashActivity.class, null); // the real client: no store, unpaid
        // With no store, the real query finds no purchase, so home keeps its remove-ads menu.
        assertEquals(View.VISIBLE, open(HomeActivity.class, null).findViewById(R.id.menu_remove_ads).getVisibility());
        // Code 0 is BillingClient's OK and 6 its ERROR. An OK answer without this app's product
        // and an error answer with it both leave ads on.
        answer(splash, 0, "other.product");
        answer(splash, 6, "com.jalnotia.japaneselistening.product");
        assertFalse(LanguagePrefs.isAdsRemoved(app));
        answer(splash, 0, "com.jalnotia.japaneselistening.product");
        assertTrue(LanguagePrefs.isAdsRemoved(app));
        assertEquals(View.GONE, open(HomeActivity.class, null).findViewById(R.id.menu_remove_ads).getVisibility());
        // An OK answer with no purchases turns the flag off again, so the check also undoes an
        // earlier removal.
        answer(splash, 0);
        assertFalse(LanguagePrefs.isAdsRemoved(app));
    }

    /** Opens each ad screen; true where it loaded a native ad, or a load error cleared the mark in its slot. */
    Map<Activity, Boolean> openAdScreens() throws Exception {
        LessonEntry lesson = new LessonEntry();
        lesson.setTitle("私の犬");
        // Keeps opening order: the dictionary first, then the level and lesson screens.
        Map<Activity, Boolean> asked = new LinkedHashMap<>();
        // Snapshot of the global counter; only a rise during this opening marks the dictionary as
        // having asked.
        int loads = CountingAdLoader.loads;
        asked.put(lookUp("犬"), CountingAdLoader.loads > loads);
        // AdActivity's private interstitialAd field is reached through reflection.
        Field slot = AdActivity.class.getDeclaredField("interstitialAd");
        slot.setAccessible(true);
        for (ActivityController<? extends AdActivity> controller : Arrays.asList(
                Robolectric.buildActivity(LevelDetailActivity.class),
                Robolectric.buildActivity(LessonDetailActivity.class,
                        new Intent(app, LessonDetailActivity.class).putExtra("EXTRA_LESSON_ENTRY", lesson)))) {
            // A fresh h3.a_2 is planted on the built but not yet created activity. Finding null
            // after setup means the screen cleared its slot.
            slot.set(controller.get(), new h3.a_2());
            asked.put(controller.setup().get(), slot.get(controller.get()) == null);
        }
        return asked;
    }

    @Test
    public void adSlotsAskTheStandInOnSomeOpeningsAndTheScreensGoOn() throws Exception {
        AppHost.launch(); // puts the content database in place
        Map<Class<?>, Activity> asked = new HashMap<>();
        // A screen asks only on some openings, so rounds repeat until each of the three classes
        // has asked once or 200 rounds pass. The map keeps the last asking instance of each class.
        for (int i = 0; i < 200 && asked.size() < 3; i++) {
            openAdScreens().forEach((screen, ad) -> {
                if (ad) {
                    asked.put(screen.getClass(), screen);
                }
            });
        }
        assertEquals(3, asked.size());
        for (Activity screen : asked.values()) {
            // The dictionary shows its word in txt_example_title, and the other screens use
            // tv_title.
            int title = screen instanceof DictionaryActivity ? R.id.txt_example_title : R.id.tv_title;
            AppHost.waitFor(() -> text(screen, title).length() > 0);
            // Each screen still loaded its content after asking for an ad, so its title is one of
            // the three expected ones.
            assertTrue(text(screen, title).matches("犬|あいさつ|私の犬"));
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void noAdIsAskedWithAdsRemoved() throws Exception {
        LanguagePrefs.setRemoveAds(app, true);
        // Ten rounds give every screen several openings; with the flag set, no opening may count a
        // load or clear its slot.
        for (int i = 0; i < 10; i++) {
            assertFalse(openAdScreens().containsValue(true));
        }
    }

    void storeLessons() {
        // Lessons 1 and 3 are favourites and 2 is not; 2 and 3 are downloaded and 1 is not. This
        // gives each lesson a distinct flag pair for the later checks.
        String[] titles = {"私の犬", "今日の天気", "猫と本"};
        for (int id = 1; id <= 3; id++) {
            LessonEntry lesson = new LessonEntry();
            lesson.setId(id);
            lesson.setTitle(titles[id - 1]);
            lesson.setDescription(titles[id - 1] + " in English");
            lesson.setFavorite(id != 2);
            lesson.setDownloaded(id != 1);
            new BookmarkDbHelper(app).replaceLesson(lesson);
        }
    }

    ScheduledAlarm alarmFor(Class<?> receiver) {
        // Picks the first alarm whose PendingIntent targets the receiver's class; get() throws if
        // none is scheduled.
        return alarms.getScheduledAlarms().stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent()
                .getComponent().getClassName().equals(receiver.getName())).findFirst().get();
    }

    void assertScheduledEvery(long hours) {
        // Exactly two alarms, the reminder and the daily learn alarm. For 6 hours the reminder
        // interval must be 6 × 3,600,000 = 21,600,000 ms.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(hours * AlarmManager.INTERVAL_HOUR, alarmFor(AlarmReceiver.class).interval);
        assertEquals(AlarmManager.INTERVAL_DAY, alarmFor(AlarmLearnLanguageReceiver.class).interval);
    }

    /** Fires the receiver's alarm; returns the one notification then shown, or null. */
    Notification fire(Class<?> receiver) {
        alarms.fireAlarm(alarmFor(receiver));
        // Idling runs any main-thread work the alarm started before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarNotification[] shown = app.getSystemService(NotificationManager.class).getActiveNotifications();
        // The test fails as soon as more than one notification is active at once.
        assertTrue(shown.length <= 1);
        return shown.length == 0 ? null : shown[0].getNotification();
    }

    static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text null instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void bootStoresTheAlarmStateAndSchedulesAtTheStoredInterval() {
        LanguagePrefs.setRemindInterval(app, 6);
        // The package restriction delivers the boot broadcast only to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver must have stored alarm_state as 1 in the settings preferences, which
        // are read with 0 as the default when the key is absent.
        assertEquals(1, app.getSharedPreferences("settings", 0).getInt("alarm_state", 0));
        assertScheduledEvery(6);
    }

    @Test
    public void homeSchedulesOnStartAndAgainWhenNotificationsAreGranted() {
        HomeActivity home = open(HomeActivity.class, null);
        // No interval was stored, so opening home schedules the reminder every 4 hours.
        assertScheduledEvery(4);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.POST_NOTIFICATIONS", asked[0]);
        LanguagePrefs.setRemindInterval(app, 2);
        // -1 is PERMISSION_DENIED, and a refusal leaves the 4-hour schedule in place even though 2
        // hours is now stored.
        home.onRequestPermissionsResult(100, asked, new int[] {-1});
        assertScheduledEvery(4);
        shadowOf(app).grantPermissions(asked);
        // Once the permission is granted and 0 (PERMISSION_GRANTED) arrives, home reschedules with
        // the stored 2 hours.
        home.onRequestPermissionsResult(100, asked, new int[] {0});
        assertScheduledEvery(2);
    }

    @Test
    public void reminderPostsAFavoriteWhoseTapOpensHomeAtItAndNothingWithoutFavorites() throws Exception {
        open(HomeActivity.class, null);
        // With no favourite lessons stored, the reminder posts nothing.
        assertNull(fire(AlarmReceiver.class));
        storeLessons();
        String first = text(fire(AlarmReceiver.class), Notification.EXTRA_TITLE);
        Notification latest = null; // the next reminder of another favorite
        // Only lessons 1 and 3 are favourites, so up to 100 firings must reach the one that was
        // not posted first.
        for (int i = 0; i < 100 && (latest == null || text(latest, Notification.EXTRA_TITLE).equals(first)); i++) {
            latest = fire(AlarmReceiver.class);
        }
        String title = text(latest, Notification.EXTRA_TITLE);
        // The notification body is the lesson's description, which storeLessons set to the title
        // plus " in English".
        assertEquals(title + " in English", text(latest, Notification.EXTRA_TEXT));
        latest.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        ListView favorites = open(HomeActivity.class, tapped).findViewById(R.id.list_fav);
        // The favourites adapter is set asynchronously, so the test waits for it before reading
        // positions.
        AppHost.waitFor(() -> favorites.getAdapter() != null);
        // The tapped intent carries the favourite's position in the home favourites list, where
        // the same lesson must appear.
        int position = tapped.getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);
        assertEquals(title, ((LessonEntry) favorites.getAdapter().getItem(position)).getTitle());
    }

    @Test
    public void learnReminderPostsOpensHomeAndRewritesTheLessonsKeepingTheirFlags() throws Exception {
        storeLessons();
        open(HomeActivity.class, null);
        fire(AlarmReceiver.class); // a favorite's reminder first
        Notification notification = fire(AlarmLearnLanguageReceiver.class);
        // The learn reminder's text is the alarm_learn_korean string.
        assertEquals(app.getString(R.string.alarm_learn_korean), text(notification, Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), tapped.getComponent().getClassName());
        // Unlike the favourite reminder, tapping this notification opens home with no list
        // position.
        assertFalse(tapped.hasExtra("EXTRA_PHRASE_ENTRY_POS"));
        List<String> flags = new ArrayList<>();
        for (LessonEntry lesson : new BookmarkDbHelper(app).getAllLessons()) {
            flags.add(lesson.getTitle() + lesson.isFavorite() + lesson.isDownloaded());
        }
        // Natural sorting makes the check independent of the order getAllLessons returns. Each
        // entry is title, favourite flag, downloaded flag, exactly as storeLessons set them.
        flags.sort(null);
        assertEquals("[今日の天気falsetrue, 猫と本truetrue, 私の犬truefalse]", flags.toString());
    }
}
