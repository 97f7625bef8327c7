package com.zendeno.common;

/**
 * Facts about the machine the profiler itself runs on.
 */
public class AgentConstants {
    /** The version of zstd-jni, whose native library an installation may carry in lib. */
    public static final String ZSTD_VERSION = "1.5.7-6";

    private AgentConstants() {
    }

    /**
     * The file extension of native libraries on this machine.
     */
    public static String libraryExtension() {
        // Every Linux platform, of any architecture, gets so.
        return switch (Platform.detect()) {
            case WINDOWS -> "dll";
            case MACOS -> "dylib";
            default -> "so";
        };
    }

    /**
     * Whether this machine runs on ARM, so ARM agent builds are preferred.
     */
    public static boolean isArmPreferred() {
        // True for aarch64 and any arch starting with "arm", on any operating system.
        return Platform.isArm(System.getProperty("os.arch"));
    }
}
