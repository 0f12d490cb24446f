/*
 * Callback for payment outcomes, each reported as a message string.
 */
package com.tellerel.sdk2.listener;

public interface PayListener {
    void success(String message);

    void error(String message);
}
