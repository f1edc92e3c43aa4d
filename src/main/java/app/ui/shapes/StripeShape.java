/*
 * Draws one horizontal line across the middle of the shape, split into equal-width segments, one
 * per color in array order.
 */
package app.ui.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class StripeShape extends Shape
{
    private float strokeWidth;
    private int[] colors;

    public StripeShape(float strokeWidth, int[] colors)
    {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }


    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        // Each color gets 1/n of the width: with 4 colors and width 200, segment i spans 50i to
        // 50(i+1). The passed Paint keeps the last color and stroke width afterwards.
        float part = 1f / colors.length;
        paint.setStrokeWidth(strokeWidth);
        int index = 0;
        for (int color : colors)
        {
            paint.setColor(color);
            canvas.drawLine(index*part*getWidth(), getHeight()/2f, (index+1)*part*getWidth(), getHeight()/2f, paint);
            index++;
        }
    }
}
