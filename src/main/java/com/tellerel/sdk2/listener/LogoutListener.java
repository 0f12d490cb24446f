/*
 * Callback pair for logging out; KyzhLib.logOut calls only success.
 */
package com.tellerel.sdk2.listener;

public interface LogoutListener {
    void success();

    void error(String message);
}
