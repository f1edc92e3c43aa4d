/*
 * Callback whose single method receives the index of the selected phrase.
 */
package app.listener;

public interface PhraseClickListener {
    void selectPhrase(int index);
}
