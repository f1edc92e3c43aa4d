/*
 * Draws a three-colour StripeShape into a 60 by 10 bitmap with native graphics, then samples one
 * row to check that the width is split evenly, one stripe per colour.
 */
package app.ui.shapes;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StripeShapeTest {
    @Test
    public void drawsOneEqualStripePerColour() {
        Bitmap bitmap = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        StripeShape shape = new StripeShape(10f, new int[]{Color.RED, Color.GREEN, Color.BLUE});
        shape.resize(60, 10);
        shape.draw(new Canvas(bitmap), new Paint());
        // 60 px over three colours gives 20 px each: red 0–19, green 20–39, blue 40–59. Each
        // sample sits two pixels inside its stripe, clear of the edges at 20 and 40.
        assertEquals(Color.RED, bitmap.getPixel(1, 5));
        assertEquals(Color.RED, bitmap.getPixel(18, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(22, 5));
        assertEquals(Color.GREEN, bitmap.getPixel(38, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(42, 5));
        assertEquals(Color.BLUE, bitmap.getPixel(58, 5));
    }
}
