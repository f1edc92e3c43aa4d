package image.model;

import android.view.View;

/**
 * Width and height, in pixels, that an image is requested at.
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static ImageSize fromView(View view) {
        return new ImageSize(view.getWidth(), view.getHeight());
    }
}
