package app.ads;

/** An image of a native ad, as NativeAdData hands it out. */
public abstract class NativeAdImage {
}
