/*
 * Shows a dialog-styled rating prompt with four actions and counts each showing in the same global
 * ad counter the app-ad window uses. Rating marks the app as rated and opens this app's own store
 * page. Cancel sets the same rated flag without opening anything. The Facebook and remind-later
 * handlers only close the window, leaving the flag unchanged. As in the ad window, the back key
 * and outside touches do not close it.
 */
package com.jalnotia.englishlistening.awabeapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotia.japaneselistening.R;

import app.lang.AppHelper;

import prefs.LanguagePrefs;

public class RatingJalnotiaAppActivity extends Activity {

	private void onRatingClicked(View view){
		LanguagePrefs.setRated(getBaseContext(), true);
		AppHelper.openPlayStore(this, getPackageName());
		finish();
	}

	private void onFacebookClicked(View view){
		AppHelper.openFacebookPage(this);
		finish();
	}

	private void onCancelClicked(View view){
		// just disable this
		LanguagePrefs.setRated(getBaseContext(), true);
		finish();
	}

	private void onRemindLaterClicked(View view){
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_rating_appawabe);
		getWindow().setLayout(AppHelper.screenWidthFraction(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);

		findViewById(R.id.tv_rating).setOnClickListener(view -> onRatingClicked(view));
		findViewById(R.id.tv_facebook).setOnClickListener(view -> onFacebookClicked(view));
		findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancelClicked(view));
		findViewById(R.id.tv_remind_later).setOnClickListener(view -> onRemindLaterClicked(view));

		LanguagePrefs.setAdShowCount(this, LanguagePrefs.getAdShowCount(this) + 1);
	}

}
