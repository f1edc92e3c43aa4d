/*
 * Holds two int constants named for padding and margin dimensions.
 */
package app.ui.shapes;

public final class DimenRes
{
    public static final int dimenPadding = 2131166089;
    public static final int dimenMargin = 2131166090;
}
