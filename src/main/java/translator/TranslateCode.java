/*
 * Numeric error codes; callers pass String.valueOf of one, so the listener gets "1" or "2".
 */
package translator;

/** Which translation service failed, sent as text to TranslateListener.onTranslateError. */
public class TranslateCode {
    public static final int GOOGLE_ERROR = 1;
    public static final int YANDEX_ERROR = 2;
}
