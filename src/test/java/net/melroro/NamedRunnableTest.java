/*
 * Checks that NamedRunnable renames the current thread while execute runs and puts the old name
 * back afterwards, also when execute throws.
 */
package net.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NamedRunnableTest {
    @Test
    public void runsUnderFormattedNameAndRestoresOldNameEvenWhenExecuteThrows() {
        String oldName = Thread.currentThread().getName();
        String[] seen = new String[1];
        // The pattern and its arguments are formatted, so "call %s #%d" with host and 2 gives
        // "call host #2".
        new NamedRunnable("call %s #%d", "host", 2) {
            @Override protected void execute() {
                seen[0] = Thread.currentThread().getName();
            }
        }.run();
        assertEquals("call host #2", seen[0]);
        assertEquals(oldName, Thread.currentThread().getName());

        try {
            new NamedRunnable("failing") {
                @Override protected void execute() {
                    throw new IllegalStateException("boom");
                }
            }.run();
            // Reached only if run swallowed the exception.
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(oldName, Thread.currentThread().getName());
        }
    }
}
