/*
 * Stand-in for the installer maker's progress interface without a window
 * (com.install4j.api.context.DefaultUnattendedProgressInterface): it is told the progress of the
 * work and shows nothing; subclasses show it.
 */
package com.install4j.api.context;

public class DefaultUnattendedProgressInterface {

    /**
     * Called as the work progresses, with 0 to 100.
     */
    public void setPercentCompleted(int percentCompleted) {
    }
}
