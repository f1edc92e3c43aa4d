/*
 * Holds styling constants; FontWeight's stroke width is multiplied by the screen density where it
 * is used.
 */
package styles;

public class TextStyles {
    /** How heavy a drawn line is, as a stroke width in dp. */
    public enum FontWeight {
        THIN(1.5f);

        public final float strokeDp;

        FontWeight(float strokeDp) {
            this.strokeDp = strokeDp;
        }
    }
}
