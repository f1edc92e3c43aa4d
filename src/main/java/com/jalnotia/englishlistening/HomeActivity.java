/*
 * Runs the main screen: a toolbar, a sliding side menu, and a content area whose fragment gets
 * swapped as the user navigates. A menu click updates the menu state, then schedules a 300 ms
 * Timer task. On the Timer thread that task either starts another activity or helper action, or it
 * stores a tab code in currentTab and messages navHandler. navHandler then builds the matching
 * fragment or dialog on the main thread. onCreate also sets up ads, the shared image loader,
 * reminder alarms and the notification permission, and may open the remove-ads screen. onStart
 * tries to download a fresh database file each time it runs.
 */
package com.jalnotia.englishlistening;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotia.englishlistening.awabeapp.JalnotiaAppActivity;
import com.jalnotia.japaneselistening.R;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import callback.DownloadCallback;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import download.DownloadRequest;
import error.DownloadError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import app.launcher.SplashActivity;
import menu.MenuController;
import menu.ToolbarMenuView;
import prefs.LanguagePrefs;
import priority.Priority;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import styles.TextStyles;
import app.helper.AdsHelper;
import app.ui.CategoryListFragment;
import app.ui.FavoriteFragment;
import app.ui.LessonFragment;
import app.ui.SettingsFragment;
import app.lang.AppHelper;
import app.lang.AudioFileUtils;
import app.lang.LocaleUtils;
import app.lang.RandomUtils;

public class HomeActivity extends SplashActivity implements View.OnClickListener {
    /**
     * Shared loader assigned by initImageLoader; it stays null until an instance of this activity
     * has been created.
     */
    public static ImageLoader imageLoader;
    LinearLayout menuJalnotia;
    LinearLayout menuFav;
    LinearLayout menuRating;
    LinearLayout menuMail;
    LinearLayout menuSetting;
    Toolbar toolbar;
    protected MenuController menuController;
    private ToolbarMenuView toolbarMenu;
    /**
     * Tab codes: 1 to 3 are category levels, 4 is the lesson list, 8 favorites, 9 settings and 10
     * the writing dialog. Timer tasks write it just before messaging navHandler. The initial 1
     * matches the default category list.
     */
    int currentTab = 1;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there even
     * though messages are sent from Timer threads. That is why fragment changes go through this
     * handler.
     */
    Handler navHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Fragment fragment;
            // The message itself carries nothing; the target comes from currentTab, and codes not
            // listed here do nothing.
            switch (getCurrentTab()) {
                case 8:
                    fragment = new FavoriteFragment();
                    showFragment(fragment);
                    break;
                case 9:
                    fragment = new SettingsFragment();
                    showFragment(fragment);
                    break;
                case 1:
                    fragment = CategoryListFragment.newInstance(1);
                    showFragment(fragment);
                    break;
                case 2:
                    fragment = CategoryListFragment.newInstance(2);
                    showFragment(fragment);
                    break;
                case 3:
                    fragment = CategoryListFragment.newInstance(3);
                    showFragment(fragment);
                    break;
                case 4:
                    fragment = new LessonFragment();
                    showFragment(fragment);
                    break;
                case 10:
                    AppHelper.showJapaneseWritingDialog(HomeActivity.this);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void showFragment(Fragment fragment) {
        // Replaces whatever fragment is in the content area and adds nothing to the back stack, so
        // the back key does not return to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    private void downloadDatabase() {
        // With no network or no storage folder the method returns early, so no download starts and
        // scheduleEntryLoad is not called from here.
        File sdDir = AudioFileUtils.getStorageDir(this, "com.jalnotia", 2 * 1024 * 1024, true);
        if (!AppHelper.isNetworkAvailable(this) || sdDir == null) {
            return;
        }

        final String sdCardPath = sdDir.getAbsolutePath();
        // Saves the file from the database URL resource under the new-database file name in that
        // folder. Error and completion both call scheduleEntryLoad, so loading continues whether
        // or not a fresh file arrived.
        DownloadRequest.newRequest(this.getResources().getString(R.string.url_database_jalnotia_app), sdCardPath, this.getResources().getString(R.string.sdcard_jalnotia_db_new))
                .setTag("downloadJalnotiaApp").setPriority(Priority.MEDIUM).build()
                .setOnProgressListener((downloadedBytes, totalBytes) -> onDownloadProgress(downloadedBytes, totalBytes)).start(new DownloadCallback() {
            @Override
            public void onError(DownloadError error) {
                scheduleEntryLoad();
            }

            @Override
            public void onComplete() {
                scheduleEntryLoad();
            }
        });
    }

    private void openInitialFragment() {
        // -1 is the default when the launching intent carries no position; a given position opens
        // favorites at that entry instead of level 1.
        int entryPosition = getIntent().getIntExtra("EXTRA_PHRASE_ENTRY_POS", -1);
        Fragment contentFragment;
        if (entryPosition == -1) {
            contentFragment = CategoryListFragment.newInstance(1);
        } else {
            contentFragment = FavoriteFragment.newInstance(entryPosition);
        }
        showFragment(contentFragment);
    }

    public static void initImageLoader(Context context) {
        // Cache each image in memory and on disk, wait 50 ms before loading, fade in over 500 ms,
        // and decode to ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).displayer(new FadeInBitmapDisplayer(500)).delayBeforeLoading(50).cacheOnDisk(true)
                .considerExifParams(true).resetViewBeforeLoading(false).bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler()).build();

        // Two loader threads take requests in FIFO order; the memory cache is a 1 MB LRU holding
        // one size per image, and the disk cache has no size limit.
        ImageLoaderConfiguration configuration = (new ImageLoaderConfiguration.Builder(context)).threadPoolSize(2).threadPriority(4).tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(1024 * 1024)).memoryCacheSize(1024 * 1024).diskCacheFileCount(13)
                .diskCache(new UnlimitedDiskCache(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context))).defaultDisplayImageOptions(options).build();

        // Initialises the library singleton before the static field is assigned, so code reading
        // imageLoader gets a configured instance.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Progress is ignored; only the error or completion callback affects the flow.
     */
    private static void onDownloadProgress(long downloadedBytes, long totalBytes) {
    }

    private static void onAdsInitialized(InitializationStatus adapterStatusMap) {
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current menu state back to setMenuState, the same call each menu item
                // makes before acting.
                menuController.setMenuState(menuController.getMenuState());
            }
        });
        findViewById(R.id.img_dictionary).setOnClickListener(view -> {
            AppHelper.showTranslateAppDialog(HomeActivity.this);
        });
    }

    private void setupSlidingMenu() {
        // Anonymous subclass that tells the menu view which toolbar it belongs to.
        toolbarMenu = new ToolbarMenuView(this, -1, TextStyles.FontWeight.THIN) {
            @Override
            public int getToolbarResId() {
                return R.id.toolbar;
            }
        };
        toolbarMenu.setFloating(false);

        menuController = new MenuController();
        menuController.attach(getWindow().getDecorView(), toolbarMenu);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        View menuView = findViewById(R.id.menu);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        // The menu spans the full height.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The side menu takes a fraction of the screen width that depends on the device
        if (AppHelper.isLandscape(this)) {
            layoutParams.width = (int) (metrics.widthPixels * 0.55);
        } else {
            double scale = AppHelper.isLargeScreen(this) ? 0.66 : 0.77;
            layoutParams.width = (int) (metrics.widthPixels * scale);
        }

        menuView.setLayoutParams(layoutParams);
    }

    private void openRemoveAds() {
        Intent intent = new Intent(this, RemoveAdsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language is applied before setContentView, so the layout is inflated with the
        // chosen locale's strings.
        LocaleUtils.applyLanguage(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        MobileAds.initialize(this, (final InitializationStatus adapterStatusMap) -> HomeActivity.onAdsInitialized(adapterStatusMap));

        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        menuJalnotia = findViewById(R.id.menu_app_jalnotia);
        menuFav = findViewById(R.id.menu_fav);
        menuRating = findViewById(R.id.menu_rating);
        menuMail = findViewById(R.id.menu_mail);
        menuSetting = findViewById(R.id.menu_setting);
        menuJalnotia.setOnClickListener(this);
        menuFav.setOnClickListener(this);
        menuRating.setOnClickListener(this);
        menuMail.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        // Each of these views is handled by onClick through its view id; the header and share
        // views get no field.
        findViewById(R.id.ln_menu_header).setOnClickListener(this);
        findViewById(R.id.menu_share).setOnClickListener(this);
        findViewById(R.id.menu_level1).setOnClickListener(this);
        findViewById(R.id.menu_level2).setOnClickListener(this);
        findViewById(R.id.menu_level3).setOnClickListener(this);
        findViewById(R.id.menu_old_lesson).setOnClickListener(this);
        findViewById(R.id.menu_writing).setOnClickListener(this);
        findViewById(R.id.menu_remove_ads).setOnClickListener(this);

        setupToolbar();
        setupSlidingMenu();
        openInitialFragment();

        // Users who removed ads lose the menu item. For others, a result of 0, 1 or 2 from
        // randomInRange(0, 9) opens the remove-ads screen one second later.
        if (LanguagePrefs.isAdsRemoved(this)) {
            findViewById(R.id.menu_remove_ads).setVisibility(View.GONE);
        } else if (RandomUtils.randomInRange(0, 9) < 3) {
            new Handler().postDelayed(() -> openRemoveAds(), 1000);
        }

        // Sets alarm state 1 before scheduling; the same pair runs again when the notification
        // permission is granted.
        AdsHelper.setAlarmState(this, 1);
        AdsHelper.scheduleAlarms(this);
        initImageLoader(this);

        // On Android 13 and later, notifications need a runtime grant; request code 100 is matched
        // in onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 100);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant schedules the reminders again; a denial changes nothing.
        if (requestCode == 100) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                AdsHelper.setAlarmState(this, 1);
                AdsHelper.scheduleAlarms(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so the database download is
        // retried each time.
        downloadDatabase();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Timer timer;
        // Every case follows one pattern: update the menu state, then run the action on a new
        // Timer's background thread after 300 ms. Tab changes go through navHandler because
        // fragment transactions must run on the main thread.
        switch (view.getId()) {
            case R.id.menu_app_jalnotia:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, JalnotiaAppActivity.class);
                        startActivity(intent);
                    }
                }, 300);
                break;
            case R.id.menu_fav:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The tab is set before the message is sent because navHandler reads
                        // currentTab when it handles the message.
                        setCurrentTab(8);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_level1:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setCurrentTab(1);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_level2:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setCurrentTab(2);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_level3:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setCurrentTab(3);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_old_lesson:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setCurrentTab(4);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_setting:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setCurrentTab(9);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_mail:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppHelper.sendFeedbackEmail(HomeActivity.this, getString(R.string.app_name), getString(R.string.email_deverloper));
                    }
                }, 300);
                break;
            case R.id.menu_writing:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Tab 10 shows the writing dialog rather than a fragment, and currentTab
                        // stays 10 afterwards.
                        setCurrentTab(10);
                        navHandler.sendEmptyMessage(0);
                    }
                }, 300);
                break;
            case R.id.menu_rating:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppHelper.openPlayStore(HomeActivity.this, getPackageName());
                    }
                }, 300);
                break;
            case R.id.menu_share:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppHelper.shareApp(HomeActivity.this, getString(R.string.app_name), getString(R.string.app_des));
                    }
                }, 300);
                break;
            case R.id.menu_remove_ads:
                menuController.setMenuState(menuController.getMenuState());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, RemoveAdsActivity.class);
                        startActivity(intent);
                    }
                }, 300);
                break;
        }
    }
}
