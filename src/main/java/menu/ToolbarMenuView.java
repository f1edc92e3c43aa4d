/*
 * Draws a three-bar icon as a Drawable, with the paint's colour and a stroke width converted from
 * dp to pixels, at a 24 dp intrinsic size. Subclasses only name the toolbar it goes on. Floating
 * mode insets the bars horizontally, and changing it redraws the icon at once.
 */
package menu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import styles.TextStyles;

/**
 * The side menu's navigation icon: three bars in the given colour and weight, put on the toolbar
 * that getToolbarResId names.
 */
public abstract class ToolbarMenuView extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private boolean floating = true;

    public ToolbarMenuView(Activity activity, int color, TextStyles.FontWeight weight) {
        float density = activity.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStrokeWidth(weight.strokeDp * density);
        // 24 dp in pixels, truncated to an int; at density 2.0 this is 48.
        size = (int) (24 * density);
    }

    public abstract int getToolbarResId();

    /** A floating icon keeps a margin around its bars; a fixed one spans its whole box. */
    public void setFloating(boolean floating) {
        this.floating = floating;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: bounds 48 wide give an inset of 8 on each side, so each bar is 32 pixels long.
        float inset = floating ? bounds.width() / 6f : 0f;
        for (int bar = 1; bar <= 3; bar++) {
            // Bars sit at one, two and three quarters of the height; for a box 48 high with top 0
            // that is y = 12, 24 and 36.
            float y = bounds.top + bounds.height() * bar / 4f;
            canvas.drawLine(bounds.left + inset, y, bounds.right - inset, y, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
