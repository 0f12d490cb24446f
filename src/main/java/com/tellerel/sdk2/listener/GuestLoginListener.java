/*
 * Callback pair KyzhLib.pushRoleInfo uses to report its request's outcome.
 */
package com.tellerel.sdk2.listener;

public interface GuestLoginListener {
    void success();

    void error(String message);
}
