/*
 * Collects every write or append into one in-memory StringBuilder, whose text toString returns.
 * close and flush do nothing, so writing after close still works.
 */
package text;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder buffer;

    public StringBuilderWriter(int initialSize) {
        this.buffer = new StringBuilder(initialSize);
    }

    @Override
    public Writer append(char value) {
        this.buffer.append(value);
        return this;
    }

    @Override
    public Writer append(CharSequence value) {
        // StringBuilder.append writes a null sequence as the text "null", unlike write(String),
        // which skips null.
        this.buffer.append(value);
        return this;
    }

    @Override
    public Writer append(CharSequence value, int start, int end) {
        this.buffer.append(value, start, end);
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }

    /**
     * A null string is ignored instead of appending "null".
     */
    @Override
    public void write(String value) {
        if (value != null) {
            this.buffer.append(value);
        }
    }

    @Override
    public void write(char[] valueArray, int offset, int length) {
        // A null array is ignored; a bad offset or length still throws from StringBuilder.append.
        if (valueArray != null) {
            this.buffer.append(valueArray, offset, length);
        }
    }
}
