/*
 * Shows a dialog-sized window that translates one word passed in the intent extras. onCreate
 * escapes the word's punctuation into markers and starts DictionaryTranslator. The translator
 * calls back into onGoogleResult, onYandexResult or onTranslateError, which fill the two result
 * cards, restore the punctuation, and switch between the progress bar, the error title and the
 * no-internet layout. Independently, a native ad may be loaded into the ads_fragment container.
 * finish cancels any pending translation.
 */
package com.jalnotia.englishlistening.translate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnotia.japaneselistening.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import translator.TranslateCode;
import translator.TranslateListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import dictionary.DictionaryTranslator;

import java.util.List;
import java.util.Objects;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.lang.RandomUtils;
import app.lang.AppHelper;

import prefs.LanguagePrefs;


import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

@SuppressLint("NonConstantResourceId")
public class DictionaryActivity extends Activity implements TranslateListener {
    @BindView(R.id.card_view_result_google)
    LinearLayout cardGoogle;
    @BindView(R.id.card_view_result_yandex)
    LinearLayout cardYandex;
    @BindView(R.id.layout_no_internet)
    LinearLayout layoutNoInternet;
    @BindView(R.id.tv_result_google)
    TextView meanGoogle;
    @BindView(R.id.tv_result_yandex)
    TextView meanYandex;
    @BindView(R.id.txt_example_title)
    TextView textTitle;
    @BindView(R.id.pb_dictionary_search)
    SmoothProgressBar progressBar;
    /**
     * Set from the intent in onCreate, trimmed, and shown in textTitle before the escaped form is
     * sent for translation.
     */
    String wordToTranslate = "";
    DictionaryTranslator dictionary;
    String toLanguage = "";
    /**
     * The "en" default only lasts until onCreate, which overwrites it with the
     * EXTRA_FROM_TRANSLATE extra even when that extra is absent.
     */
    String fromLanguage = "en";

    /**
     * Reuses the title view for the error text, so the word being translated is replaced on
     * screen.
     */
    private void showTranslateError() {
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("ERROR TRANSLATE");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onTranslateError(String error) {
        // An error that is not a number leaves code at 0, so only a numeric
        // TranslateCode.YANDEX_ERROR reaches the error branch.
        int code = 0;
        try {

            code = Integer.parseInt(error);
        } catch (Exception ignored) {
        }

        // The network check comes first, so when offline the no-internet layout is shown whatever
        // the error code is.
        if (!AppHelper.isNetworkAvailable(this)) {
            layoutNoInternet.setVisibility(View.VISIBLE);
        } else if (code == TranslateCode.YANDEX_ERROR) {
            // The error is only shown while no Yandex text has arrived; a Google result alone does
            // not suppress it.
            if (TextUtils.isEmpty(meanYandex.getText())) {
                showTranslateError();
                layoutNoInternet.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGoogleResult(String result) {
        // An empty result changes neither card nor the progress bar, but the no-internet layout is
        // still hidden.
        if (!TextUtils.isEmpty(result)) {
            // Restores the markers from escapeDelimiters, e.g. "Hello-|- how are you-||-" becomes
            // "Hello. how are you?".
            if (result.contains("-|-")) {
                result = result.replace("-|-", ".");
            }
            if (result.contains("-||-")) {
                result = result.replace("-||-", "?");
            }
            if (result.contains("-|||-")) {
                result = result.replace("-|||-", "!");
            }

            meanGoogle.setText(result);
            YoYo.with(Techniques.FadeIn).duration(300L).playOn(cardGoogle);
            progressBar.setVisibility(View.GONE);
        }
        layoutNoInternet.setVisibility(View.GONE);
    }

    @Override
    public void onYandexResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Every [" and "] sequence is removed, so ["dog"] is shown as dog, and the markers of
            // escapeDelimiters go back to ".", "?" and "!" as in onGoogleResult.
            result = result.replace("[\"", "").replace("\"]", "")
                    .replace("-|-", ".").replace("-||-", "?").replace("-|||-", "!");

            meanYandex.setText(result);
            YoYo.with(Techniques.FadeIn).duration(300L).playOn(cardYandex);
            progressBar.setVisibility(View.GONE);
        }
        layoutNoInternet.setVisibility(View.GONE);
    }

    // Punctuation is swapped for markers so it survives translation; both results restore it.
    private String escapeDelimiters(String original) {
        String result = original;
        // A null or empty word becomes "", which is what gets sent for translation.
        if (TextUtils.isEmpty(original)) return "";

        // MARK_DELIMITER_1 becomes ". " before MARK_DELIMITER_2 is handled, so it ends up as "-|-
        // " too; "Hi" + MARK_DELIMITER_1 + "Bye?" becomes "Hi-|- Bye-||-".
        if (result.contains(MARK_DELIMITER_1)) {
            result = result.replace(MARK_DELIMITER_1, ". ");
        }
        if (result.contains(MARK_DELIMITER_2)) {
            result = result.replace(MARK_DELIMITER_2, "-|-");
        }
        if (result.contains(MARK_DELIMITER_3)) {
            result = result.replace(MARK_DELIMITER_3, "-||-");
        }
        if (result.contains(MARK_DELIMITER_4)) {
            result = result.replace(MARK_DELIMITER_4, "-|||-");
        }
        return result;
    }

    /**
     * Inflates the ad layout with no parent, fills it, then replaces whatever the container held,
     * so a later ad replaces an earlier one.
     */
    private void showNativeAd(NativeAd nativeAd) {
        FrameLayout frameLayout = findViewById(R.id.ads_fragment);
        NativeAdView adView = (NativeAdView) getLayoutInflater()
            .inflate(R.layout.card_view_ad_unified_dictionary, null);
        bindNativeAdView(nativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    private void loadNativeAd() {
        // Users who removed ads never get a request.
        if (LanguagePrefs.isAdsRemoved(this)) return;

        // Draws from RandomUtils.randomInRange(0, 9); any value under 5 skips the request, so only
        // some openings of the dialog load an ad.
        int randomInRange = RandomUtils.randomInRange(0, 9);
        if (randomInRange < 5) return;

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_id_native));
        // The loaded ad is handed to showNativeAd, which binds it and puts it in the ads_fragment
        // container.
        builder.forNativeAd((unifiedNativeAd) -> showNativeAd(unifiedNativeAd));
        VideoOptions videoOptions = new VideoOptions.Builder()
            .b(false)
            .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdLoader adLoader = builder.build();

        Bundle extras = new Bundle();
        AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
            .build();

        // The request carries an extras bundle registered for AdMobAdapter.
        adLoader.loadAd(adRequest);
    }

    @OnClick(R.id.btnOk)
    void OnClickOk() {
        finish();
    }

    @OnClick(R.id.btn_open_translate)
    void OnClickSearch() {
        AppHelper.showTranslateAppDialog(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The zoom animation replaces the default transition when this window closes.
        overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
        // The null check covers finish running before onCreate has created the
        // DictionaryTranslator.
        if (dictionary != null) {
            dictionary.cancel();
        }
    }

    /**
     * Populates a NativeAdView object with data from a given NativeAd.
     *
     * @param unifiedNativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    public void bindNativeAdView(NativeAd unifiedNativeAd, NativeAdView adView) {
        MediaContent mediaContent = unifiedNativeAd.getMediaContent();
        // Throws NullPointerException when the ad has no media content, before any view is filled.
        Objects.requireNonNull(mediaContent);
        VideoController videoController = mediaContent.getVideoController();

        // The callback only forwards to the default a(), so video events change nothing here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void a() {
                super.a();
            }
        });

        MediaView ad_media = adView.findViewById(R.id.ad_media);
        ImageView ad_image = adView.findViewById(R.id.ad_image);

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAd has a video asset.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(ad_media);
            ad_image.setVisibility(View.GONE);

        } else {
            adView.setImageView(ad_image);
            ad_media.setVisibility(View.GONE);

            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            // An image ad with no images hides the image view too, leaving no media shown.
            if (images.size() > 0) {
                ad_image.setImageDrawable(images.get(0).getDrawable());
            } else {
                ad_image.setVisibility(View.GONE);
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(unifiedNativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(unifiedNativeAd.getBody());
        ((Button) Objects.requireNonNull(adView.getCallToActionView())).setText(unifiedNativeAd.getCallToAction());

        // The remaining assets are optional and are hidden when absent.
        if (unifiedNativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView()))
                .setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store and stars use INVISIBLE when absent and keep their space, while the icon
        // and advertiser use GONE and collapse.
        if (unifiedNativeAd.getPrice() == null) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(unifiedNativeAd);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_dictionary);
        // Binding needs the content view in place; it fills the @BindView fields and wires the two
        // click handlers.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window takes 90% of the screen width and only the height its content needs; the
        // transparent background lets the card layout show as a floating dialog.
        getWindow().setLayout(AppHelper.screenWidthFraction(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dictionary = new DictionaryTranslator(this, this);

        setTheme(android.R.style.Theme_Holo_Light);
        setFinishOnTouchOutside(true);

        // getExtras() is dereferenced without a check; the two language extras become null when
        // absent.
        wordToTranslate = getIntent().getExtras().getString("EXTRA_WORD_TRANSLATE");
        toLanguage = getIntent().getExtras().getString("EXTRA_TO_TRANSLATE");
        fromLanguage = getIntent().getExtras().getString("EXTRA_FROM_TRANSLATE");

        // With no word the activity closes at once, and the return also skips the translation and
        // the ad load.
        if (wordToTranslate == null) {
            finish();
            return;
        }

        wordToTranslate = wordToTranslate.trim();
        textTitle.setText(wordToTranslate);

        // Offline, no request is made and the no-internet layout replaces the progress bar.
        if (!AppHelper.isNetworkAvailable(this)) {
            layoutNoInternet.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // onGoogleResult and onYandexResult reverse the markers added by escapeDelimiters.
            dictionary.translate(this, escapeDelimiters(wordToTranslate), fromLanguage, toLanguage);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Runs whether or not a translation was started, so an ad can still appear while offline.
        loadNativeAd();
    }

    /**
     * Markers for escapeDelimiters, applied in number order; MARK_DELIMITER_1 must come before
     * MARK_DELIMITER_2 because its replacement contains ".".
     */
    private static final String MARK_DELIMITER_1 = "\u3002";
    private static final String MARK_DELIMITER_2 = ".";
    private static final String MARK_DELIMITER_3 = "?";
    private static final String MARK_DELIMITER_4 = "!";
}
