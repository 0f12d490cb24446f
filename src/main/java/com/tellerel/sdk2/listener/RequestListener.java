/*
 * Typed callback that RequestUtils invokes on the main thread with a result or an error.
 */
package com.tellerel.sdk2.listener;

public interface RequestListener<T> {
    void onSuccess(T result);

    void error(String message);
}
