/*
 * Checks how ImageViewTarget reports its size for a view that was never laid out, and that a
 * bitmap it is given ends up in the view.
 */
package image.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTargetTest {
    @Test
    public void unlaidViewTakesItsFixedLayoutSizeElseMaxSizeAndBitmapReachesView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewTarget target = new ImageViewTarget(view);
        // With no layout and no max size the width is 0.
        assertEquals(0, target.getWidth());
        view.setMaxWidth(120);
        view.setMaxHeight(80);
        assertEquals(120, target.getWidth());
        assertEquals(80, target.getHeight());
        view.setLayoutParams(new ViewGroup.LayoutParams(50, ViewGroup.LayoutParams.MATCH_PARENT));
        // A fixed 50 wins for width, but MATCH_PARENT is not a size, so height still falls back to
        // the max of 80.
        assertEquals(50, target.getWidth());
        assertEquals(80, target.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(target.setImageBitmap(bitmap));
        assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
