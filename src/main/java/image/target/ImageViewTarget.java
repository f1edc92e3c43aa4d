/*
 * Adapts an ImageView to the image target contract. It shows bitmaps and drawables on the view and
 * starts animated drawables. When the base class reports no usable width or height, it falls back
 * to the view's maximum width or height, read by reflection.
 */
package image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import image.model.ImageSize;
import com.nostra13.universalimageloader.utils.L;

public class ImageViewTarget extends TargetBase {

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public ImageSize getRequestSize() {
        // viewRef.get() can return null once the view is gone, and then the base class supplies
        // the size.
        ImageView imageView = (ImageView) viewRef.get();
        if (imageView != null) {
            return ImageSize.fromView(imageView);
        }

        return super.getRequestSize();
    }

    @Override
    protected void showBitmap(final Bitmap bitmap, final View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    protected void showDrawable(final Drawable drawable, final View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // An AnimationDrawable stays on its first frame until start is called, so start it as soon
        // as it is shown.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        // A zero or negative base height means the view has not been measured yet, so the
        // ImageView's maximum height is tried instead.
        if (height <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = readIntField(imageView, "mMaxHeight");
            }
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = readIntField(imageView, "mMaxWidth");
            }
        }
        return width;
    }

    @Override
    public ImageView getTargetView() {
        return (ImageView) super.getTargetView();
    }

    // Reads a private int field of ImageView via reflection; 0 when unset or unreadable.
    private static int readIntField(Object instance, String fieldName) {
        try {
            // The lookup goes through ImageView.class rather than instance.getClass(), so the
            // field is still found when the view is an ImageView subclass.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(instance);
            // Integer.MAX_VALUE is filtered out along with zero and negatives, so a maximum of 480
            // gives 480 while an unbounded maximum gives 0.
            return fieldValue > 0 && fieldValue < Integer.MAX_VALUE ? fieldValue : 0;
        } catch (Exception e) {
            L.e(e);
        }
        return 0;
    }
}
