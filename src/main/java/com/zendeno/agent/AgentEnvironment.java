/*
 * Answers which operating system and processor the JVM reports. It reads os.name and os.arch once,
 * in lowercase, when the class loads, and the Linux checks combine the OS test with an
 * architecture name.
 */
package com.zendeno.agent;

import java.util.Locale;

/**
 * The operating system and processor the program runs on, as the native libraries are built for
 * them.
 */
public class AgentEnvironment {
    private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ROOT);
    private static final String OS_ARCH = System.getProperty("os.arch").toLowerCase(Locale.ROOT);

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isLinuxX64() {
        return isLinux() && (OS_ARCH.equals("amd64") || OS_ARCH.equals("x86_64"));
    }

    public static boolean isLinuxX86() {
        // Matches i386 through i686, as well as plain x86.
        return isLinux() && OS_ARCH.matches("i[3-6]86|x86");
    }

    public static boolean isLinuxAarch64() {
        return isLinux() && OS_ARCH.equals("aarch64");
    }

    private static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }
}
