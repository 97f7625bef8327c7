package com.zendeno.elevation;

/**
 * The service helper could not be started.
 */
public class HelperStartException extends Exception {
    /**
     * This is checked, so every caller of ServiceHelper.start must handle it.
     */
    public HelperStartException(String message) {
        super(message);
    }
}
