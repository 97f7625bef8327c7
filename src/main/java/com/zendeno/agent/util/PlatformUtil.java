package com.zendeno.agent.util;

public class PlatformUtil {
    /** The feature version of the running Java, such as 8 or 25. */
    public static final int javaVersion = parseVersion(System.getProperty("java.specification.version"));

    private static int parseVersion(String version) {
        // Java 8 reports "1.8" and later versions "9", "17" and so on; both give the feature
        // number.
        return Integer.parseInt(version.startsWith("1.") ? version.substring(2) : version);
    }
}
