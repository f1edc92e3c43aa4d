/*
 * Lists apps in a ListView. onCreate starts a background LoadEntriesTask for a CategoryQuery with
 * parameter 0 and configures the shared ImageLoader. The task's result comes back as a Message to
 * a Handler bound to the main thread, where handleAppsLoaded wraps the list in an AppAdapter. The
 * public static imageLoader field exposes the configured singleton through this class.
 */
package com.jalnotia.englishlistening.awabeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jalnotia.japaneselistening.R;

import java.util.ArrayList;

import app.lang.CategoryQuery;
import app.lang.LocaleUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import apps.AppAdapter;
import apps.AppEntry;
import apps.LoadEntriesTask;

public class JalnotiaAppActivity extends Activity {
	ListView listView;
	ArrayList<AppEntry> appEntries;
	public static ImageLoader imageLoader;
	AppAdapter adapter;

	/**
	 * The task runs on the thread pool executor, so it does not wait behind AsyncTasks queued on
	 * the default serial executor; the Handler is created here on the main thread, so
	 * handleAppsLoaded runs there as well.
	 */
	private void loadApps(){
		CategoryQuery query = new CategoryQuery();
		query.setParam(0);
		LoadEntriesTask appsLoaderTask = new LoadEntriesTask(this, new Handler(this::handleAppsLoaded), query);
		appsLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.delayBeforeLoading(50)
				.cacheOnDisk(true)
				.cacheInMemory(false)
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler()).build();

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
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * msg.obj is expected to be the CategoryQuery whose result is a list of AppEntry, and a null
	 * object leaves the list without an adapter. Returning false lets the Handler's own
	 * handleMessage run, which does nothing for a plain Handler.
	 */
	private boolean handleAppsLoaded(Message msg) {
		CategoryQuery cat = (CategoryQuery)msg.obj;
		if (cat == null)
			return false;
		else {
			appEntries = (ArrayList<AppEntry>) cat.getResult();
			// Each delivery builds a new adapter, replacing any earlier one on the list.
			adapter = new AppAdapter(this, appEntries);
			listView.setAdapter(adapter);
		}

		return false;
	}
	private void onBackClicked(View view){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LocaleUtils.applyLanguage(this);
		setContentView(R.layout.activity_appawabe);

		listView = findViewById(R.id.list_app);
		loadApps();

		findViewById(R.id.img_back).setOnClickListener(v -> onBackClicked(v));
		// Called after loadApps, which still works because the result cannot be delivered on the
		// main thread until onCreate has returned.
		initImageLoader(this);
	}
}
