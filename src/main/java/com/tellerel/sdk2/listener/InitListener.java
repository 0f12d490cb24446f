/*
 * Callback for KyzhLib.init; a failure carries no message.
 */
package com.tellerel.sdk2.listener;

public interface InitListener {
    void success();

    void error();
}
