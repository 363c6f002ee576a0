/*
 * Generic two-way callback that takes a result on success or the exception on failure.
 */
package com.up.ads.abtest.callback;

public interface Callback<T> {

    void onSuccess(T result);

    void onFailed(Exception exception);
}
