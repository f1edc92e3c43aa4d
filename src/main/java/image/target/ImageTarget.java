/*
 * Contract for a view that can receive a loaded bitmap or drawable, report its requested size and
 * dimensions, and expose the view itself.
 */
package image.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import image.model.ImageSize;

public interface ImageTarget {
	boolean isAlive();
	ImageSize getRequestSize();
	boolean setImageBitmap(Bitmap bitmap);
	boolean setImageDrawable(Drawable drawable);
	int getId();
	int getWidth();
	int getHeight();
	View getTargetView();
}
