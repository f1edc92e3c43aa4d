package app.ads;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** An image of a native ad: its drawable, where it comes from and its scale. */
public abstract class NativeAdImage {
    public abstract Drawable getDrawable();

    public abstract Uri getUri();

    public abstract double getScale();
}
