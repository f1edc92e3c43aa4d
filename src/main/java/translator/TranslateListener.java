package translator;

public interface TranslateListener {
    void onTranslateError(String sender);

    void onGoogleResult(String sender);

    void onYandexResult(String sender);
}
