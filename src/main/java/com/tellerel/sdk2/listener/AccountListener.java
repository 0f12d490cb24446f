/*
 * Callback for account results: a name and access token, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String name, String accessToken);

    void error(String message);
}
