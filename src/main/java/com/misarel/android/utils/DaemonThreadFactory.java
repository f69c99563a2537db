package com.misarel.android.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads, so background senders never keep the process alive.
 */
public class DaemonThreadFactory implements ThreadFactory {
    private final ThreadFactory defaults = Executors.defaultThreadFactory();

    public Thread newThread(Runnable r) {
        Thread t = defaults.newThread(r);
        t.setDaemon(true);
        return t;
    }
}
