package com.up.ads.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's work: on the main looper (post, postDelayed, remove) or on a background executor (runTask);
 * and tells whether a class is linked into the app.
 */
public class ClassPresenceUtils {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Threads are made as tasks need them and reused while idle; daemon threads never keep the
     * process's JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "UPAds-Task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops only pending posts of this same Runnable instance; one that is already running is not
     * stopped.
     */
    public static void remove(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void runTask(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Catches Throwable because a missing or unlinkable class can throw an Error, such as
     * NoClassDefFoundError, not only ClassNotFoundException. forName also runs the class's static
     * initializer.
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
