/*
 * Stand-in for the installer maker's com.install4j.api.context.UserCanceledException: the user
 * canceled a download or another installer action.
 */
package com.install4j.api.context;

public class UserCanceledException extends Exception {
    public UserCanceledException(String message) {
        super(message);
    }
}
