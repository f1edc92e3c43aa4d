/*
 * Holds one int constant, assigned once in a static initializer.
 */
package app.googleservices;

public final class k_2 {
    public static final int a;

    static {
        a = 2131623998;
    }
}
