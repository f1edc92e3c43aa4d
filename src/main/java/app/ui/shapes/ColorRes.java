/*
 * Holds one int constant named for a color resource, avoiding raw literals.
 */
package app.ui.shapes;

public final class ColorRes
{
    public static final int colorAccent = 2131361806;
}
