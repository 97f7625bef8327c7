/*
 * Names the runtime conditions an action type may need, each with a localized label returned by
 * toString.
 */
package com.zendeno.trigger;

import com.zendeno.config.ConfigMessages;

public enum Requirement {
    JAVA6(ConfigMessages.get("requirement.java.6.plus")),
    SUN_JVM(ConfigMessages.get("requirement.oracle.sun.jvm"));

    private final String label;

    private Requirement(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
