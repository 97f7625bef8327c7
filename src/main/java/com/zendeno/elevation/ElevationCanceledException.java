package com.zendeno.elevation;

/**
 * The user declined the elevation prompt for the service helper.
 */
public class ElevationCanceledException extends Exception {
    /**
     * This is a checked exception, so callers must handle a declined prompt.
     */
    public ElevationCanceledException(String message) {
        super(message);
    }
}
