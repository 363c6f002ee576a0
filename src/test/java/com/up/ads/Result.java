/*
 * Latches on the first callback of either kind; value() and failure() block until then and assert
 * which kind came. A later callback still writes its fields, but the latch already stands at zero.
 */
package com.up.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.up.ads.abtest.callback.Callback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: keeps what a Callback got, and waits up to 10 s for it. */
public class Result<T> implements Callback<T> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T value;
    private volatile boolean failed;
    private volatile Exception exception;

    @Override
    public void onSuccess(T result) {
        value = result;
        done.countDown();
    }

    @Override
    public void onFailed(Exception exception) {
        this.exception = exception;
        failed = true;
        done.countDown();
    }

    public T value() throws InterruptedException {
        // await returns false after 10 s with no callback, and the assert then fails the test
        // instead of letting it hang.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        assertFalse("failed: " + exception, failed);
        return value;
    }

    public Exception failure() throws InterruptedException {
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        // On a success, the failure message shows the value that arrived instead.
        assertTrue("succeeded with " + value, failed);
        return exception;
    }
}
