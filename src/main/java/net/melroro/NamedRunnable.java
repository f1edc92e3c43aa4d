/*
 * Runs a subclass's work under a thread name built from a format string. The previous thread name
 * is restored afterward, even when execute throws, because the restore happens in the finally
 * block.
 */
package net.melroro;

import okhttp3.internal.Util;

/**
 * Runnable implementation which always sets its thread name during execution.
 */
public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... args) {
        this.name = Util.format(format, args);
    }

    @Override public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}
