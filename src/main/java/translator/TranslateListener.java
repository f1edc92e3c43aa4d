/*
 * Callbacks for DictionaryTranslator: each service reports its own result or error, on the main
 * thread.
 */
package translator;

public interface TranslateListener {
    void onTranslateError(String error);

    void onGoogleResult(String result);

    void onYandexResult(String result);
}
