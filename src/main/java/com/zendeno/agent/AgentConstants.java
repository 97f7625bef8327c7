package com.zendeno.agent;

import java.util.Locale;

/**
 * Constants of the profiling agent that the frontend shares.
 */
public class AgentConstants {

    /**
     * The platform this program runs on, such as linux-x64 or macos-arm64; extended adds the OS version.
     */
    public static String getPlatformName(boolean extended) {
        // Lower-cased in the root locale so that the prefix tests do not depend on the default
        // locale.
        String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String os;
        if (osName.startsWith("windows")) {
            os = "windows";
        } else if (osName.startsWith("mac")) {
            os = "macos";
        } else {
            // Other systems keep their name without spaces, for example "SunOS" gives "sunos".
            os = osName.replace(" ", "");
        }
        String arch = switch (System.getProperty("os.arch")) {
            case "amd64", "x86_64" -> "x64";
            case "aarch64", "arm64" -> "arm64";
            case "x86", "i386", "i686" -> "x86";
            // Unknown architectures pass through as reported, not lower-cased.
            default -> System.getProperty("os.arch");
        };
        String name = os + "-" + arch;
        return extended ? name + " " + System.getProperty("os.version") : name;
    }
}
