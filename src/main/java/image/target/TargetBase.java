/*
 * Base image target that wraps a view in a weak reference and hands bitmaps and drawables to
 * subclasses through showBitmap and showDrawable. Every accessor reads the reference again, so
 * once the view is collected the set calls return false, sizes become 0 and getTargetView returns
 * null. Size requests fall back to layout params while the view has not been measured yet.
 */
package image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import image.model.ImageSize;

/**
 * Holds the target view weakly, so a pending image never keeps a closed screen alive. Images reach
 * the view only while it is still reachable.
 */
public abstract class TargetBase implements ImageTarget {
    protected final WeakReference<View> viewRef;

    public TargetBase(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public boolean isAlive() {
        return viewRef.get() != null;
    }

    @Override
    public ImageSize getRequestSize() {
        return new ImageSize(getWidth(), getHeight());
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // Read once into a local so the view cannot be cleared between the null check and the
        // subclass call.
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        showBitmap(bitmap, view);
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        showDrawable(drawable, view);
        return true;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        // For a live view the id is the view's hash, so two targets on the same view share an id;
        // once the view is gone it falls back to this object's own hash.
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public int getWidth() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        // Not laid out yet: the size its layout params give, negative for match or wrap.
        return view.getWidth() <= 0 && view.getLayoutParams() != null ? view.getLayoutParams().width : view.getWidth();
    }

    @Override
    public int getHeight() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        // Not laid out yet: the size its layout params give, negative for match or wrap.
        return view.getHeight() <= 0 && view.getLayoutParams() != null ? view.getLayoutParams().height : view.getHeight();
    }

    @Override
    public View getTargetView() {
        return viewRef.get();
    }

    protected abstract void showBitmap(Bitmap bitmap, View view);

    protected abstract void showDrawable(Drawable drawable, View view);
}
