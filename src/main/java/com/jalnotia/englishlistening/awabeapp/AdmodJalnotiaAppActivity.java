/*
 * Shows a dialog-styled window that advertises one app, described by the AppEntry passed as the
 * serializable extra "EXTRA_APP_ENTRY", with its icon, title and description. onCreate reads the
 * entry and bumps two LanguagePrefs counters, one for this package and one for all ads. It then
 * sizes the window, wires the click handlers and loads the icon through the shared ImageLoader.
 * Tapping install, the icon, the title or the description opens the Play Store page for the
 * entry's package and closes the window. Cancel only closes it, and neither the back key nor a
 * touch outside does.
 */
package com.jalnotia.englishlistening.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.japaneselistening.R;

import app.lang.AppHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import apps.AppEntry;

import prefs.LanguagePrefs;

public class AdmodJalnotiaAppActivity extends Activity {

	/**
	 * Placeholder until onCreate replaces it with the intent extra; every store-opening handler
	 * reads the package name from whatever is stored here.
	 */
	private AppEntry appEntry = new AppEntry();

	ImageView iconView;
	TextView titleView;
	TextView descriptionView;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	/**
	 * Built once per instance and passed to displayImage, so these settings override the loader's
	 * defaults for the icon: the app drawable shows while loading and on failure, and the view is
	 * cleared before each load.
	 */
	public AdmodJalnotiaAppActivity() {
		// init display options
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_android_app)
				.showImageOnFail(R.drawable.ic_android_app)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.build();
	}

	/**
	 * Re-initialises the process-wide ImageLoader singleton on every onCreate, with the same
	 * settings JalnotiaAppActivity uses.
	 */
	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.delayBeforeLoading(50)
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler()).build();

		// Two worker threads, one step below normal priority, take requests in arrival order; the
		// in-memory LRU cache is sized 1024 * 1024 = 1,048,576 bytes, and files go to the
		// library's cache directory for this context.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(2)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(
						1024 * 1024))
				.memoryCacheSize(1024 * 1024)
				.diskCacheFileCount(13)
				.diskCache(
						new UnlimitedDiskCache(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context)))
				.defaultDisplayImageOptions(options)
				.build();

		ImageLoader.getInstance().init(config);
		// Kept in a field so onCreate can hand the icon request to the singleton right after this
		// method returns.
		imageLoader = ImageLoader.getInstance();
	}

	private void onCancelClicked(View view){
		finish();
	}

	/**
	 * Install, icon, title and description taps behave the same way: open the store page for the
	 * entry's package, then close the window.
	 */
	private void onInstallClicked(View view){
		AppHelper.openPlayStore(this,appEntry.getPackageName());
		finish();
	}

	private void onIconClicked(View view){
		AppHelper.openPlayStore(this,appEntry.getPackageName());
		finish();
	}

	private void onTitleClicked(View view){
		AppHelper.openPlayStore(this,appEntry.getPackageName());
		finish();
	}

	private void onDescriptionClicked(View view){
		AppHelper.openPlayStore(this,appEntry.getPackageName());
		finish();
	}
	@Override
	public void finish()
	{
		super.finish();
	}

	/**
	 * Left empty so the back key does nothing; together with setFinishOnTouchOutside(false), only
	 * the click handlers can close the window.
	 */
	@Override
	public void onBackPressed() {
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives null, and the activity closes before any counter changes or any
		// view is set up.
		appEntry = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
		if(appEntry == null) {
			finish();
			return;
		}

		// Read-modify-write of the per-package show count, so a stored 2 becomes 3.
		LanguagePrefs.setAppShowCount(this, appEntry.getPackageName(), LanguagePrefs.getAppShowCount(this, appEntry.getPackageName()) + 1);


		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_admod_appawabe);
		getWindow().setLayout(AppHelper.screenWidthFraction(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		// The transparent window background leaves only the inflated layout visible around the
		// 0.9-width content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);

		iconView = findViewById(R.id.img_icon_app);
		titleView = findViewById(R.id.tv_title);
		descriptionView = findViewById(R.id.tv_des);
		titleView.setText(appEntry.getTitle());
		descriptionView.setText(appEntry.getDescription());

		findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelClicked(view));
		findViewById(R.id.tv_install).setOnClickListener(view -> onInstallClicked(view));
		iconView.setOnClickListener(view -> onIconClicked(view));
		titleView.setOnClickListener(view -> onTitleClicked(view));
		descriptionView .setOnClickListener(view -> onDescriptionClicked(view));

		// Runs before displayImage because that call needs the imageLoader field set here; the
		// null check skips the icon if it stayed unset.
		initImageLoader(this);

		// show image for ad
		if(imageLoader!=null)
			imageLoader.displayImage(appEntry.getIcon(), iconView, displayOptions);

		// The global ad counter goes up only after the whole setup has run, unlike the per-package
		// count, which is raised first.
		LanguagePrefs.setAdShowCount(this, LanguagePrefs.getAdShowCount(this) + 1);
	}

}
