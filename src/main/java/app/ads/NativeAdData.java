/*
 * Declares the read-only values a native ad exposes for subclasses to supply: text fields, icon
 * and images, rating, price, a video controller and extras. It also declares a callback interface
 * that receives a NativeAdData instance.
 */
package app.ads;

import java.util.List;

import com.google.android.gms.ads.VideoController;

@Deprecated
public abstract class NativeAdData {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract NativeAdImage getIcon();

    public abstract List<NativeAdImage> getImages();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getPrice();

    @Deprecated
    public abstract VideoController getVideoController();

    public abstract Object getExtras();

    @Deprecated
    public static interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAdData nativeAd);
    }
}
