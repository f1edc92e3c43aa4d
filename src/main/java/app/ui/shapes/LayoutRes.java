/*
 * Holds three int constants named for main, item and grid layouts.
 */
package app.ui.shapes;

public final class LayoutRes
{
    public static final int layoutMain = 2131034119;
    public static final int layoutItem = 2131034120;
    public static final int layoutGrid = 2131034121;
}
