/*
 * Holds two fixed integer resource identifiers as compile-time constants.
 */
package res.ids;

public final class ResourceIds {
	public static final int resourceIdOne = 2130968622;
	public static final int resourceIdTwo = 2130968807;
}
