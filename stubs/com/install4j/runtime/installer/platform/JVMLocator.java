/*
 * Stand-in for the installer maker's JVM detection (com.install4j.runtime.installer.platform.JVMLocator):
 * a directory is a Java home if its "release" file names a JAVA_VERSION; a bin/javac makes it a JDK.
 */
package com.install4j.runtime.installer.platform;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class JVMLocator {

    /**
     * Returns null if the directory holds no JVM.
     */
    public static JVMLocation getJVMLocation(File home) {
        File releaseFile = new File(home, "release");
        Properties release = new Properties();
        try (Reader reader = new FileReader(releaseFile, StandardCharsets.UTF_8)) {
            release.load(reader);
        } catch (IOException e) {
            return null;
        }
        String version = release.getProperty("JAVA_VERSION");
        if (version == null) {
            return null;
        }
        File bin = new File(home, "bin");
        boolean jdk = new File(bin, "javac").isFile() || new File(bin, "javac.exe").isFile();
        return new JVMLocation(version.replace("\"", "").trim(), jdk);
    }

    public static class JVMLocation {
        private final String version;
        private final boolean jdk;

        JVMLocation(String version, boolean jdk) {
            this.version = version;
            this.jdk = jdk;
        }

        public String getVersion() {
            return version;
        }

        public boolean isJDK() {
            return jdk;
        }
    }
}
