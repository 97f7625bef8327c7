/*
 * Pairs a method's class name, name and signature with its samples, one PointSample per
 * complexity.
 */
package com.zendeno.agent.complexity;

import java.util.List;

/**
 * What complexity recording found for one method: its calls by complexity.
 */
public class MethodRecord {
    private final String className;
    private final String methodName;
    private final String signature;
    private final List<PointSample> samples;

    public MethodRecord(String className, String methodName, String signature, List<PointSample> samples) {
        this.className = className;
        this.methodName = methodName;
        this.signature = signature;
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through getSamples.
        this.samples = samples;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSignature() {
        return signature;
    }

    public List<PointSample> getSamples() {
        return samples;
    }
}
