/*
 * Stand-in for the installer maker's runtime utilities (com.install4j.api.Util): platform checks and
 * opening a URL in the desktop browser.
 */
package com.install4j.api;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

public class Util {
    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }

    /**
     * 64-bit Windows has a separate program folder for 32-bit programs.
     */
    public static boolean is64BitWindows() {
        return isWindows() && System.getenv("ProgramFiles(x86)") != null;
    }

    /**
     * Opens the URL in the desktop browser; where there is none, or it fails, says on standard error
     * which URL it was asked to open.
     */
    public static void showUrl(URL url) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(url.toURI());
                return;
            } catch (IOException | URISyntaxException e) {
                System.err.println(e);
            }
        }
        System.err.println("no desktop browser to open " + url);
    }
}
