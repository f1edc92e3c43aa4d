/*
 * Holds one int constant named for a drawable, avoiding raw literals.
 */
package app.ui.shapes;

public final class DrawableRes
{
    public static final int drawableIcon = 2131624122;
}
