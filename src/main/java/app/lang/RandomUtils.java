/*
 * Random integers from one shared Random, both ends included.
 */
package app.lang;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** A random number from min to max, both included. */
    public static int randomInRange(int min, int max) {
        // For min 1 and max 3, nextInt(3) gives 0 to 2, shifted to 1 to 3; a max below min makes
        // the bound non-positive and nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** A random number from min to max that differs from previous, unless min and max are equal. */
    public static int randomNotEqual(int previous, int min, int max) {
        if (min == max) {
            return min;
        }
        int value;
        do {
            value = randomInRange(min, max);
        } while (value == previous);
        return value;
    }
}
