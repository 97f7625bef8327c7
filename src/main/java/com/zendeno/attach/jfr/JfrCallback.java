package com.zendeno.attach.jfr;

import java.io.File;

/**
 * Told the outcome of a JFR operation.
 */
public interface JfrCallback {
    /**
     * Called after the start command has returned.
     */
    void onStarted();

    /**
     * Always a temporary file on this machine, even when the recording was made in a container.
     */
    void onSaved(File recording);
}
