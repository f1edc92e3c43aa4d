/*
 * Translates one text through two web services in parallel, each on its own background thread, and
 * reports each answer or failure separately to a TranslateListener. translate starts both
 * requests, get does the blocking HTTP read, and deliver moves every callback onto the main
 * thread. The shared cancelled flag is read on the main thread when a callback runs. The next
 * translate clears it again, so a late answer from an earlier, cancelled call can still arrive
 * after a new translate has started.
 */
package dictionary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import translator.TranslateCode;
import translator.TranslateListener;

/**
 * Asks the Google and the Yandex translate APIs at once, each on its own thread, and hands their
 * answers to the listener on the main thread until cancel is called.
 */
public class DictionaryTranslator {
    private final TranslateListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the caller's thread and read inside posts that run on the
     * main thread.
     */
    private volatile boolean cancelled;

    public DictionaryTranslator(Context context, TranslateListener listener) {
        this.listener = listener;
    }

    public void translate(Context context, String text, String from, String to) {
        cancelled = false;
        // Encoded once and shared by both requests; from and to go into the URLs as given, without
        // encoding.
        String query = URLEncoder.encode(text, StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                // The first element of the Google reply is an array of sentence entries whose
                // first item is a translated piece; joining them in order gives the whole text,
                // e.g. entries ["Hello. ", …] and ["Bye.", …] give "Hello. Bye.".
                JSONArray sentences = new JSONArray(get("http://translate.googleapis.com/translate_a/single?client=gtx&sl="
                        + from + "&tl=" + to + "&dt=t&q=" + query)).getJSONArray(0);
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < sentences.length(); i++) {
                    result.append(sentences.getJSONArray(i).getString(0));
                }
                deliver(() -> listener.onGoogleResult(result.toString()));
            } catch (Exception e) {
                // Any failure, network or JSON, reaches the listener only as the service's code
                // turned into text, here "1".
                deliver(() -> listener.onTranslateError(String.valueOf(TranslateCode.GOOGLE_ERROR)));
            }
        }).start();
        new Thread(() -> {
            try {
                // The reply's text array is passed on as its JSON text, brackets and quotes
                // included, not joined into one string.
                String texts = new JSONObject(get("http://translate.yandex.net/api/v1.5/tr.json/translate?lang="
                        + from + "-" + to + "&text=" + query)).getJSONArray("text").toString();
                deliver(() -> listener.onYandexResult(texts));
            } catch (Exception e) {
                deliver(() -> listener.onTranslateError(String.valueOf(TranslateCode.YANDEX_ERROR)));
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * The flag is checked when the post runs, not when it is queued, so a cancel between the two
     * still drops the answer.
     */
    private void deliver(Runnable callback) {
        mainHandler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }

    /**
     * Blocking GET that reads the whole body as UTF-8; an error status makes getInputStream throw,
     * which both callers turn into an error callback, and the connection is disconnected either
     * way.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
