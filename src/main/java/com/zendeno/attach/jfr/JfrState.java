package com.zendeno.attach.jfr;

/**
 * Whether the profiler's Flight Recorder recording runs in a JVM.
 */
public enum JfrState {
    IDLE,
    RECORDING;

    /**
     * The name of the recording the JFR operations start and stop.
     */
    public static final String RECORDING_NAME = "zendeno";

    /**
     * Reads the output of the "JFR.check" diagnostic command.
     */
    public static JfrState parse(String checkOutput) {
        // Any recording whose listing contains "name=zendeno" counts. A null output throws
        // NullPointerException.
        return checkOutput.contains("name=" + RECORDING_NAME) ? RECORDING : IDLE;
    }
}
