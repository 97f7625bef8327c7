package com.zendeno.attach.remote;

/**
 * Why an attach failed. jvmName is the user who started the JVM when another user's JVM refused
 * the attach, otherwise empty; the two parts are what failed and why.
 */
public class AttachFailure {
    private final String jvmName;
    private final String firstPart;
    private final String secondPart;

    /**
     * The parts are stored as given, without checks or trimming.
     */
    public AttachFailure(String jvmName, String firstPart, String secondPart) {
        this.jvmName = jvmName;
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public String getJvmName() {
        return jvmName;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }
}
