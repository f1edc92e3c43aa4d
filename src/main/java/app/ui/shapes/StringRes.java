/*
 * Holds one int constant named for a string, avoiding raw literals.
 */
package app.ui.shapes;

public final class StringRes
{
    public static final int stringTitle = 2131099796;
}
