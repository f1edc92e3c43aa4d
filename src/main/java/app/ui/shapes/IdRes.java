/*
 * Holds one int constant named for a view id, avoiding raw literals.
 */
package app.ui.shapes;

public final class IdRes
{
    public static final int viewId = 2130968870;
}
