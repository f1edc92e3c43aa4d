/*
 * Immutable pixel size pair; fromView takes a view's current laid-out size, which is 0 by 0 before
 * the view has been laid out.
 */
package image.model;

import android.view.View;

/**
 * Width and height, in pixels, that an image is requested at.
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ImageSize fromView(View view) {
        return new ImageSize(view.getWidth(), view.getHeight());
    }
}
