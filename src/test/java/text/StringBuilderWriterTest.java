/*
 * Checks that StringBuilderWriter collects every write and append form into one string, skips a
 * null write and keeps its text after close.
 */
package text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringBuilderWriterTest {
    @Test
    public void keepsWrittenAndAppendedTextAndSkipsNull() throws Exception {
        StringBuilderWriter writer = new StringBuilderWriter(4);
        writer.write("ab");
        writer.write((String) null);
        // The range end is exclusive, so indexes 1 to 3 of xfgx add fg.
        writer.append('c').append("de").append("xfgx", 1, 3);
        writer.write(new char[]{'h', 'i', 'j'}, 1, 2);
        writer.close();
        assertEquals("abcdefgij", writer.toString());
    }
}
