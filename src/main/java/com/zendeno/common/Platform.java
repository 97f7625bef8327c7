package com.zendeno.common;

import java.util.Locale;

/**
 * Operating systems and architectures the agent is built for. The id names the agent archive, the
 * agent dir name the folder of native libraries inside it.
 */
public enum Platform {
    LINUX_X86("linux-x86", true),
    LINUX_ARM("linux-arm", true),
    LINUX_PPC64LE("linux-ppc64le", true),
    WINDOWS("windows", false),
    MACOS("macos", false);

    private final String id;
    private final boolean linux;

    Platform(String id, boolean linux) {
        this.id = id;
        this.linux = linux;
    }

    /**
     * The platform of the running JVM.
     */
    public static Platform detect() {
        // Windows and macOS are tested before the architecture, so they stay WINDOWS and MACOS on
        // ARM. Any other OS counts as Linux, with x86 as the fallback.
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            return WINDOWS;
        } else if (os.contains("mac")) {
            return MACOS;
        } else if (isArm(System.getProperty("os.arch"))) {
            return LINUX_ARM;
        } else if (System.getProperty("os.arch").equals("ppc64le")) {
            return LINUX_PPC64LE;
        } else {
            return LINUX_X86;
        }
    }

    static boolean isArm(String arch) {
        // Covers aarch64, arm64 and 32-bit names such as armv7l.
        return arch.equals("aarch64") || arch.startsWith("arm");
    }

    /**
     * Whether ARM agent builds are preferred for this platform.
     */
    public static boolean isArmPreferred(Platform platform) {
        return platform == LINUX_ARM;
    }

    /**
     * Linux on ARM and POWER only has 64-bit agents.
     */
    public static boolean requires64Bit(Platform platform) {
        // Callers must pick the 64-bit path of these platforms; see Variant.getPath.
        return platform == LINUX_ARM || platform == LINUX_PPC64LE;
    }

    public boolean isLinux() {
        return linux;
    }

    /**
     * The extended id names the archive with debugging symbols.
     */
    public String getId(boolean extended) {
        // For example "linux-x86-debug".
        return extended ? id + "-debug" : id;
    }

    public String getAgentDirName(boolean extended) {
        return getId(extended);
    }

    public String getArchiveSuffix() {
        // Linux archives are tar.gz; Windows and macOS archives are zip.
        return linux ? ".tar.gz" : ".zip";
    }

    public Variant getVariant(boolean alpine) {
        return new Variant(this, alpine);
    }

    /**
     * A platform build for either the glibc or the musl (Alpine) C library.
     */
    public static final class Variant {
        private final Platform platform;
        private final boolean alpine;

        private Variant(Platform platform, boolean alpine) {
            this.platform = platform;
            this.alpine = alpine;
        }

        /**
         * The agent directory relative to the unpacked archive, such as "linux-x86/64" or
         * "linux-x86-musl/32".
         */
        public String getPath(boolean is64Bit) {
            return platform.id + (alpine ? "-musl" : "") + "/" + (is64Bit ? "64" : "32");
        }
    }
}
